/*
 * Opens the reservation list from the mode menu and checks its five tasks. It switches task 2 on
 * and off, then edits task 2's time and temperature. It checks the result intent, the heater and
 * the refreshed list. The heater's tasks value reads 2 while task 2 is on and 0 when it is off.
 * text reads one TextView in a row, or null if that row is not laid out.
 */
package com.telbevan.gemake.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.ScreenTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.bean.ReservationBean;
import com.telbevan.gemake.view.HorizontalPicker;
import com.telbevan.gemake.view.wheelview.WheelView;

import org.junit.Test;

public class ReservationTest extends ScreenTest {

    @Test
    public void fiveTasksAreSwitchedAndATasksTimeAndTemperatureSavedWithinItsRange() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            ModeActivity menu = modeMenu(main);
            tap(menu.findViewById(R.id.menu_reservation_image));
            ReservationModeActivity reservations = follow(ReservationModeActivity.class, 2000);
            run(300);
            ListView list = reservations.findViewById(R.id.scrollView);
            // getChildCount counts rows that are laid out, so all five must be on screen at once.
            assertEquals(5, list.getChildCount());
            assertEquals("任务五", text(list, 4, R.id.tv_task_id));
            assertEquals("07:00", text(list, 1, R.id.tv_time));
            assertEquals("设置温度：50℃", text(list, 1, R.id.tv_temperature));

            CheckBox task2 = list.getChildAt(1).findViewById(R.id.cb_reservation);
            assertFalse(task2.isChecked());
            task2.performClick();
            heater(heaters, "task 2 on", s -> s.optInt("tasks") == 2);
            task2.performClick();
            heater(heaters, "task 2 off", s -> s.optInt("tasks") == 0);

            list.getChildAt(1).performClick();
            ReservationModeTaskActivity task = follow(ReservationModeTaskActivity.class, 2000);
            run(300);
            WheelView hour = task.findViewById(R.id.wheel_view_hour);
            WheelView minute = task.findViewById(R.id.wheel_view_minute);
            HorizontalPicker temperature = task.findViewById(R.id.HorizontalPicker);
            assertEquals("07", hour.getCurrentItemValue());
            // Three rows from 07 land on 05. Task 2's hours only span 05..09 and wrap:
            // 07→08→09→05.
            wheel(hour, 3);
            assertEquals("05", hour.getCurrentItemValue());   // task 2's hours are 05..09
            // The minute was 00, and one row back wraps to 59.
            wheel(minute, -1);
            assertEquals("59", minute.getCurrentItemValue());
            // Two steps on the picker from 50 give 52.
            picker(temperature, 2);
            task.findViewById(R.id.tv_save).performClick();
            until("the task screen closed", task::isFinishing, 3000);
            assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
            ReservationBean edited = (ReservationBean) shadowOf(task).getResultIntent().getSerializableExtra("ReservationBean");
            // Hour and minute come back as zero-padded strings, so the bean reads 05:59 with
            // temperature 52.
            assertEquals("05:59 52", edited.getHour() + ":" + edited.getMinute() + " " + edited.getTemperature());
            // Status 15, 16 and 9 hold hour, minute and temperature; saving also switches the task
            // on.
            heater(heaters, "task 2 on at 05:59, 52", s -> s.optInt("tasks") == 2
                    && status(s, 15) == 5 && status(s, 16) == 59 && status(s, 9) == 52);

            back(task, reservations);
            // Polls the list for up to 8 s after going back, since the row updates only after the
            // return.
            until("the task in the list", () -> "05:59".equals(text(list, 1, R.id.tv_time)), 8000);
            assertEquals("设置温度：52℃", text(list, 1, R.id.tv_temperature));
            assertEquals(true, ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_reservation)).isChecked());
        }
    }

    /**
     * Returns null for a row that is not laid out, so the until poll can retry instead of
     * throwing.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getChildAt(row);
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }
}
