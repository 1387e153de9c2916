/*
 * Visits each screen reachable from InformationActivity and checks that its content sits in a
 * ZoomView that enlarges under a two-finger spread. It also checks that the web links start
 * ACTION_VIEW intents. find searches the view tree, touch builds multi-pointer MotionEvents and
 * zooms combines the two. tap and follow move from screen to screen. details opens a product row
 * and compares its name and model with the string arrays at the same index.
 */
package com.telbevan.gemake.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.view.ZoomView;

import org.junit.Test;

import java.util.function.Predicate;

public class InformationTest extends AppTest {

    /**
     * Depth-first and pre-order: a view is tested before its children, and the first match in
     * child order wins. Returns null when nothing in the subtree matches.
     */
    private static View find(View view, Predicate<View> what) {
        if (what.test(view)) {
            return view;
        }
        // Views that are not ViewGroups end the loop at once, so a leaf view only has its own
        // test.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds one finger pointer per x, with ids 0..n-1, all at y 300. The pointer count equals
     * xs.length, so ACTION_DOWN gets one x and the later events get two.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // Down time, event time and meta state are 0, precisions are 1 and there are no edge
        // flags. The source is the touchscreen.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The screen's content sits in a ZoomView (with the text, if given) and two spreading fingers enlarge it. */
    private static void zooms(Activity screen, CharSequence text) {
        ZoomView zoom = (ZoomView) find(screen.getWindow().getDecorView(), v -> v instanceof ZoomView);
        assertNotNull(screen.getClass().getSimpleName() + " has no ZoomView", zoom);
        if (text != null) {
            assertNotNull(find(zoom, v -> v instanceof TextView && text.toString().equals(((TextView) v).getText().toString())));
        }
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        // ACTION_POINTER_DOWN for index 1: 1 << 8 = 256 is ORed onto the action, so a second
        // finger at 250 joins the first at 150.
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 250));
        // Each step moves the fingers 20 px further apart on both sides. At i=6 they sit at 30 and
        // 370, a spread of 340 px against 100 at the start.
        for (int i = 1; i <= 6; i++) {
            zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - 20 * i, 250 + 20 * i));
        }
        // Only the ZoomView's first child is checked for scale, so the content must be that child.
        assertTrue(screen.getClass().getSimpleName() + " did not zoom", zoom.getChildAt(0).getScaleX() > 1);
    }

    private void viewed(String address) {
        // Takes the next activity intent the app started; the link's view intent must be that one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    private ProductDetailsActivity details(ListView products, int i) {
        // The row index serves as both position and id.
        products.performItemClick(row(products, i), i, i);
        ProductDetailsActivity details = follow(ProductDetailsActivity.class, 1000);
        // The product_name and product_model arrays are indexed by the row position.
        String name = app.getResources().getStringArray(R.array.product_name)[i];
        assertEquals(name, ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.product_model)[i],
                ((TextView) details.findViewById(R.id.tv_model)).getText().toString());
        zooms(details, name);
        return details;
    }

    private <T extends Activity> T tap(Activity screen, int id, Class<T> next) {
        screen.findViewById(id).performClick();
        return follow(next, 1000);
    }

    @Test
    public void everyEntryOpensItsZoomableScreenAndTheLinksOpenTheWeb() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            InformationActivity info = tap(main, R.id.iv_information, InformationActivity.class);

            AboutUsActivity about = tap(info, R.id.tv_about_us, AboutUsActivity.class);
            CompanyIntroduceActivity company = tap(about, R.id.rlyt_company_produce, CompanyIntroduceActivity.class);
            zooms(company, app.getString(R.string.company_info_text));
            company.findViewById(R.id.tv_web_address).performClick();
            viewed("http://www.vendor.example");
            tap(about, R.id.rlyt_server_phone, ServerPhoneNumberActivity.class);

            // The HTML-rendered text is compared, because zooms matches against the TextView's
            // plain text.
            zooms(tap(info, R.id.tv_product_des, ProductDescriptionActivity.class),
                    Html.fromHtml(app.getString(R.string.control_info_app_desc_3)));

            ProductDynamicActivity dynamic = tap(info, R.id.tv_product_trends, ProductDynamicActivity.class);
            // No text is given here, so only the zoom is checked on the list screen.
            zooms(dynamic, null);
            ListView products = dynamic.findViewById(R.id.lv_product_list);
            // There are 21 rows. The last row, index 20, shows a capacity line and the
            // product_icon_g icon; the first row hides the capacity line.
            assertEquals(21, products.getAdapter().getCount());
            ProductDetailsActivity last = details(products, 20);
            assertEquals(View.VISIBLE, last.findViewById(R.id.tv_capacity).getVisibility());
            assertEquals(R.mipmap.product_icon_g,
                    shadowOf(((ImageView) last.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, details(products, 0).findViewById(R.id.tv_capacity).getVisibility());

            // The image on the shop screen, not a text link, opens the store page.
            tap(info, R.id.tv_gemake_shop, GemakeShopActivity.class).findViewById(R.id.iv_tm).performClick();
            viewed("https://store.example/");

            zooms(tap(info, R.id.tv_safty, SafetyCommonSenseActivity.class), app.getString(R.string.safety_info_text));
            zooms(tap(info, R.id.tv_maintain, MaintainCommonSenseActivity.class), app.getString(R.string.maintain_info_text));
        }
    }
}
