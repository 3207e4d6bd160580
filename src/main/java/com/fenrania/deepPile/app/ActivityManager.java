/*
 * Keeps a process-wide stack of open activities so that code can end one activity, the top one,
 * all but one class, or all of them before exiting. init must run before getInstance, which
 * otherwise throws. Each push and each endActivity call logs the stack in push order.
 */
package com.fenrania.deepPile.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

//activity管理
public class ActivityManager {
	private static final String TAG = "ActivityManager";
	private static Stack<Activity> stack;
	private static ActivityManager instance;

	public static ActivityManager getInstance() {
		if (instance == null)
			throw new IllegalStateException("ActivityManager need init");
		return instance;
	}
	/**
	 * Synchronized so that racing first calls still create only one instance; later calls do
	 * nothing.
	 */
	public static synchronized void init() {
		if(instance == null){
			instance = new ActivityManager();
		}
	}

	private ActivityManager() {
		stack = new Stack<>();
	}

	public void pushStack(Activity activity) {
		stack.add(activity);
		show();
	}

	private void show(){
		StringBuilder builder = new StringBuilder();
		builder.append("\n当前栈内:\n");
		builder.append("-------------------\n");
		for (Activity activity : stack) {
			builder.append(activity.getLocalClassName());
			builder.append("\n");
		}
		builder.append("-------------------\n");
		Log.i(TAG, builder.toString());
	}

	public void endActivity(Activity activity) {
		try {
			// A null activity or an empty stack makes the call a no-op, apart from the log written
			// in finally.
			if (activity != null && !stack.isEmpty()) {
				activity.finish();
				stack.remove(activity);
			}
		} catch (Exception e) {
			Log.e(TAG, "endActivity:" + e.getMessage() );
		}finally {
			show();
		}
	}
	public void endClass(Class<?> cls){
		for (Activity activity:stack) {
			// Uses exact class comparison, so subclasses of cls are finished too; finished
			// activities are not removed from the stack here.
			if(!cls.equals(activity.getClass())){
				activity.finish();
			}
		}
	}

	public Activity currentActivity() {
		if(!stack.isEmpty())
			return stack.lastElement();
		return null;
	}
	public void finishAll(){
		// Each pass ends the top activity, which endActivity removes, so the loop shrinks the
		// stack until it is empty.
		while (!stack.isEmpty()){
			endActivity(currentActivity());            //去除所有的activity
		}
	}

	public void popClsActivity(Class<?> cls) {
		// 遍历副本，endActivity 会从栈中移除元素
		for (Activity activity : new ArrayList<>(stack)) {
			if (!activity.getClass().equals(cls)) {
				endActivity(activity);
			}
		}
	}

	public void AppExit(Context context) {
		try {
			finishAll();
			System.exit(0);
		} catch (Exception e) {
			Log.e(TAG, "AppExit:" + e.getMessage());
		}
	}
}
