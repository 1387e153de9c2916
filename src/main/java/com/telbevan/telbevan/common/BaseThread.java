/*
 * Thread template that runs the subclass's runToDo once and treats interruption as a normal end.
 */
package com.telbevan.telbevan.common;

public abstract class BaseThread extends Thread {

	@Override
	public void run() {
		try {
			runToDo();

			sleep(1);

		} catch (InterruptedException e) {
		}
	}

	public void stopThread() {
		this.interrupt();
	}

	public abstract void runToDo() throws InterruptedException;

}
