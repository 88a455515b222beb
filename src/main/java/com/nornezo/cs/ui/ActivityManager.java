/*
 * Keeps a process-wide stack of live activities, where add pushes an activity and the finish and
 * remove methods take it out again, and offers an InjectedView helper that fills annotated view
 * fields by reflection. Lookups scan the stack from the bottom, oldest first, and return the first
 * activity whose exact runtime class matches, so subclasses do not count. The bulk finish methods
 * keep finishing the top entry, which removes it from the stack, until the stack is empty or a
 * stop condition is met. exitApp runs that loop and then ends the process.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Process;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Stack;

/**
 * 管理器用户管理所有的Activity
 * 内部包含了所有的自定义的Activity管理公用方法 
 *
 */
public class ActivityManager {
	private static ActivityManager instance;
	
	private Stack<Activity> activities = new Stack<Activity>();
	
	
	/**
	 * Lazily creates the single instance; the second null check inside the class lock keeps two
	 * threads that both saw null from creating two managers.
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			synchronized (ActivityManager.class) {
				if (instance == null) {
					instance = new ActivityManager();
				}
			}
		}
		return instance;
	}
	
	private ActivityManager() {
		super();
	}
	
	/**
	 * Returns the live stack itself, so changes a caller makes to it show up in every later lookup
	 * and finish.
	 */
	public Stack<Activity> getActivities() {
		return activities;
	}
	
	/**
	 * lastElement throws on an empty stack; the catch turns that into null, which every caller
	 * here treats as nothing left.
	 */
	private Activity getTopActivity() {
		try {
			return activities.lastElement();
		} catch (Exception e) {
		}
		return null;
	}
	
	public void add(Activity activity) {
		activities.add(activity);
	}
	
	public Activity get() {
		return getTopActivity();
	}
	
	/**
	 * Uses equals on Class, so only an exact class match counts; with two instances of one class,
	 * the one added first is returned.
	 */
	public Activity get(Class clazz) {
		Iterator localIterator = activities.iterator();
		while (localIterator.hasNext()) {
			Activity localActivity = (Activity) localIterator.next();
			if (localActivity.getClass().equals(clazz))
				return localActivity;
		}
		return null;
	}
	
	/**
	 * Same scan as the Class overload, but it matches the fully qualified name that getName
	 * returns.
	 */
	public Activity get(String paramString) {
		Iterator localIterator = activities.iterator();
		while (localIterator.hasNext()) {
			Activity localActivity = (Activity) localIterator.next();
			if (localActivity.getClass().getName().equals(paramString))
				return localActivity;
		}
		return null;
	}
	
	public void remove() {
		remove(getTopActivity());
	}
	
	/**
	 * Stack.remove drops only the first equal entry; a null or unknown activity leaves the stack
	 * unchanged.
	 */
	public void remove(Activity paramActivity) {
		if (paramActivity != null) {
			activities.remove(paramActivity);
		}
	}
	
	public void finish() {
		finish(getTopActivity());
	}

	/**
	 * Removing the entry before calling finish means the loops below no longer see it as the top
	 * and move on to the next entry.
	 */
	public void finish(Activity paramActivity) {
		if (paramActivity != null) {
			activities.remove(paramActivity);
			paramActivity.finish();
		}
	}
	
	/**
	 * Finishes only the first match; the break leaves the loop right after finish has changed the
	 * stack, before the iterator advances over it again.
	 */
	public void finish(Class clazz) {
		Iterator localIterator = activities.iterator();
		while (localIterator.hasNext()) {
			Activity localActivity = (Activity) localIterator.next();
			if (localActivity.getClass().equals(clazz)) {
				finish(localActivity);
				break;
			}
		}
	}
	
	/**
	 * Finishes from the top down until the top is an instance of the given class or the stack is
	 * empty; for a stack A, B, C given B, only C is finished.
	 */
	public void finishExceptOne(Class paramClass) {
		while (true) {

			Activity localActivity = getTopActivity();
			if (localActivity == null || localActivity.getClass().equals(paramClass))
				break;
			finish(localActivity);
		}
	}
	
	/**
	 * Same walk as finishExceptOne, but it reports true when the class is now on top and false
	 * when the stack ran empty without finding it.
	 */
	public boolean finishUntilClass(Class paramClass) {
		while (true) {
			Activity localActivity = getTopActivity();
			if (localActivity == null) {
				return false;
			}	
			if (localActivity.getClass().equals(paramClass))
				return true;
			finish(localActivity);
		}
	}

	public void finishAll() {
		for (;;) {
			Activity localActivity = getTopActivity();
			if (localActivity == null) {
				return;
			}
			finish(localActivity);
		}
	}
	
	/**
	 * The finally block kills the process and exits whether or not finishing the activities threw.
	 */
	public void exitApp() {
		try {
			finishAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

	
	
	/**
	 * 通过ViewInject注解自动注入View的工具类
	 *
	 */
	public static class InjectedView {
		
		public static final String FIND_VIEW_BY_ID = "findViewById";
		
		/**
		 * Only fields declared on the activity's own class are scanned, not those of its
		 * superclasses, and setAccessible lets private fields be written. findViewById is looked
		 * up as a public method, inherited ones included. Exceptions for one field are printed and
		 * skipped, so the remaining fields are still filled.
		 */
		public static void injectViews(final Activity activity) {
			Class clazz = activity.getClass();
			//获取Activity里面声明的所有字段，然后带参数去调用findViewById
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				final ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					//获取ViewInject里面的view id
					int viewId = inject.value();
					try {
						//从反射方法中调用findViewById，然后将结果赋值给该字段
						Method method = clazz.getMethod(FIND_VIEW_BY_ID, int.class);
						Object resView = method.invoke(activity, viewId);
						field.set(activity, resView);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
