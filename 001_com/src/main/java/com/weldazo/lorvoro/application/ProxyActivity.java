/*
 * Keeps a singleton stack of HostedActivity objects inside one real host Activity and presents the
 * top one as the current screen. onChangeContext or setHostActivity supply the Context and
 * Activity, which must be set before views, preferences or finishing are used, and setMainClass
 * names the first screen. Lifecycle calls on the proxy go either to the top entry (pause, resume,
 * start, stop, restart, keys, menus) or to every entry from bottom to top (create, destroy,
 * configuration, low memory, state, results). startActivity builds entries by reflection and
 * pushActivity places them according to the launch mode; popActivity removes them and finishes the
 * host once the stack is empty. Views reach the host through a changeView method found by
 * reflection.
 */
package com.weldazo.lorvoro.application;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * 多activity的栈模式维护,栈顶activity为当前显示的activity
 * single top,single task 和 Android中的一样
 * standers则为每次启动一个新的activity
 *  
 */
public final class ProxyActivity extends Activity {
    public final static int ACTIVITY_LUNCH_MODE_STANDERS = 0;//每次都是新的activity
    public final static int ACTIVITY_LUNCH_MODE_SINGLE_TOP = 1;//栈顶重用
    public final static int ACTIVITY_LUNCH_MODE_SINGLE_TASK = 2;//全局所有栈内的重用
    public final static int ACTIVITY_LUNCH_MODE_SINGLE_INSTANCE = 3;
    /**
     * startActivity reads the launch mode from this intent extra. An intent without it is treated
     * as standard, which pushes a new entry.
     */
    public final static String LUNCH_MODE = "com.lorvoro.mmi.sdk.lunch_mode";

    /**
     * Built with a plain constructor, so context and hostActivity stay null until onChangeContext
     * or setHostActivity runs, and getIntent returns only what setIntent stored.
     */
    private static ProxyActivity instance = new ProxyActivity();
    //context相关
    private Context context;
    private Activity hostActivity;

    /**
     * Class name of the first screen. onCreate starts it only when the stack is empty.
     */
    private String mainClassName;

    /**
     * True after onCreate or onResume, false after onPause, onUserLeaveHint or onDestroy.
     */
    private boolean visible = false;

    /**
     * Holds only HostedActivity objects. Index 0 is the bottom, peek gives the shown entry, and
     * iterators walk from bottom to top.
     */
    private Stack activityStack = new Stack();
    private ProxyActivity() {

    }

    public static ProxyActivity getInstance() {
        return instance;
    }

    public static Resources getResuorces0() {
        return ResourceLoader.getPluginResources();
    }

    void setMainClass(String mainClassName) {
        this.mainClassName = mainClassName;
    }

    
    
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Input goes to the shown entry only. With an empty stack nothing handles it and false is
    	// returned.
    	HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		return top.dispatchKeyEvent(event);
    	}
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		return top.dispatchTouchEvent(event);
    	}
        return false;
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		return top.dispatchTrackballEvent(event);
    	}
        return false;
    }

    public View findViewById(int id) {
        return hostActivity.findViewById(id);
    }
    
    /**
     * Each pass pops the current top through popActivity, so every entry is paused and destroyed
     * in turn, and the one below is shown and resumed. With stack A,B, B is popped and A resumed,
     * then A is popped and the host activity finishes.
     */
    public void finishAll() {
        while(activityStack.size() > 0) {
        	HostedActivity top =  activityStack.size()==0 ? null : (HostedActivity)activityStack.peek();
        	popActivity(top);
        }
    }

    /**
     * Needs onChangeContext to have run, or context is null.
     */
    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public Context getContext() {
        return context;
    }

    public Activity getHostActivity() {
    	return hostActivity;
    }
    
    public Resources getResources() {
        return ResourceLoader.getPluginResources();
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return hostActivity.getSharedPreferences(name, mode);
    }

    public WindowManager getWindowManager() {
        return hostActivity.getWindowManager();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Results reach every hosted activity from bottom to top, so each one has to check requestCode
     * itself. They go through a copy of the stack, so one that finishes or starts another activity
     * meanwhile does not cut the others off.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	Iterator iter = new ArrayList(activityStack).iterator();
    	HostedActivity d = null;
    	while(iter.hasNext()){ 
    		d = (HostedActivity)iter.next(); 
    		d.onActivityResult(requestCode, resultCode, intent); 
    	} 
    }

    /**
     * Replaces both references. Later view, preference, window and finish calls go to this
     * activity.
     */
    public void onChangeContext(Context context, Activity activity) {
        this.context = context;
        hostActivity = activity;
    }

    /**
     * Walks the live stack, so entries must not push or pop during this callback, or the iterator
     * fails. The same holds for the other callbacks that reach every entry through
     * activityStack.iterator().
     */
    public void onConfigurationChanged(Configuration newConfig) {
    	Iterator iter = activityStack.iterator();
    	HostedActivity d = null;
    	while(iter.hasNext()){ 
    		d = (HostedActivity)iter.next(); 
    		d.onConfigurationChanged(newConfig); 
    	} 
    }

    public boolean onContextItemSelected(MenuItem item) {
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		return top.onContextItemSelected(item);
    	}
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        visible = true;
        // On first creation the proxy's own intent is retargeted to mainClassName and started, so
        // its LUNCH_MODE extra still applies. A null or unknown class name is printed and leaves
        // the stack empty.
        if(activityStack.size() == 0) {
        	try {
        		Intent intent = getIntent();
        		Class c = Class.forName(mainClassName);
        		intent.setClass(context, c);
        		startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
        	// When entries are already present, onCreate is replayed on each of them, bottom to
        	// top, with the saved state.
        	Iterator iter = activityStack.iterator();
        	HostedActivity d = null;
        	while(iter.hasNext()){ 
        		d = (HostedActivity)iter.next(); 
        		d.onCreate(savedInstanceState); 
        	} 
        }
        
    }

    protected void onDestroy() {
        visible = false;
        // Entries are destroyed but stay on the stack, so a later onCreate finds them and replays
        // instead of starting the main class.
        Iterator iter = activityStack.iterator();
        HostedActivity d = null;
        while(iter.hasNext()){ 
            d = (HostedActivity)iter.next(); 
            d.onDestroy(); 
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		return top.onKeyDown(keyCode, event);
    	}
        return false;
    }

    public void onLowMemory() {
    	Iterator iter = activityStack.iterator();
    	HostedActivity d = null;
    	while(iter.hasNext()){ 
    		d = (HostedActivity)iter.next(); 
    		d.onLowMemory(); 
    	} 
    }

    /**
     * Only the shown entry is paused; a normal push has already paused the entries below when they
     * were covered.
     */
    protected void onPause() {
        visible = false;
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		top.onPause();
    	}
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		return top.onPrepareOptionsMenu(menu);
    	}
        return false;
    }

    protected void onRestart() {
    	HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		top.onRestart();
    	}
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Iterator iter = activityStack.iterator();
    	HostedActivity d = null;
    	while(iter.hasNext()){ 
    		d = (HostedActivity)iter.next(); 
    		d.onRestoreInstanceState(savedInstanceState); 
    	} 
    }

    protected void onResume() {
        visible = true;
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		top.onResume();
    	}
    }

    protected void onSaveInstanceState(Bundle outState) {
    	Iterator iter = activityStack.iterator();
    	HostedActivity d = null;
    	while(iter.hasNext()){ 
    		d = (HostedActivity)iter.next(); 
    		d.onSaveInstanceState(outState); 
    	} 
    }

    protected void onStart() {
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		top.onStart();
    	}
    }

    protected void onStop() {
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(top!=null) {
    		top.onStop();
    	}
    }

    protected void onUserLeaveHint() {
        visible = false;
        HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
        if(top!=null) {
        	top.onUserLeaveHint();
        }
    }

    public void popActivity(HostedActivity activity) {
    	HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	// When the shown entry is popped, it is paused and destroyed. The entry below then gets
    	// its stored view back with isrestore false and is resumed; an empty stack finishes the
    	// host activity.
    	if(activity == top) {
    		activity.onPause();
    		activity.onDestroy();
    		HostedActivity pop = activityStack.size()==0?null:(HostedActivity)activityStack.pop();
    		if(pop!=null) {
    			pop.getMainView();
    		}
    		top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    		if(top!=null) {
    			top.setContentView(top.getMainView(), false);
    			top.onResume();
    		} else {
    			activityStack.clear();
    			hostActivity.finish();
    		}
    	} else {
    		// An entry below the top is removed and destroyed without onPause, and the shown view
    		// does not change.
    		int index  = activityStack.indexOf(activity);
    		HostedActivity needDestroy = (HostedActivity)activityStack.remove(index);
    		if(needDestroy!=null) {
    			needDestroy.onDestroy();
    		} else {
    			activity.onDestroy();
    		}
    		if(activityStack.size() == 0) {
    			activityStack.clear();
    			hostActivity.finish();
    		}
    	}
    }

    /**
     * Single top reuses the top when it has the same class and hands it the new intent; the new
     * object is never pushed. Single task reuses the first entry of that class, destroys
     * everything above it and, when anything was above it, shows and resumes it. For example,
     * with stack A,B,C, pushing B single task pauses and destroys C and leaves A,B with B resumed.
     * Any other mode value pushes a new entry.
     */
    public void pushActivity(HostedActivity activity, int lunchMode) {
    	HostedActivity top = activityStack.size()==0? null: (HostedActivity)activityStack.peek();
    	if(lunchMode == ACTIVITY_LUNCH_MODE_SINGLE_TOP) {
    		if(top != null && top.getClass().equals(activity.getClass())) {
    			top.onNewIntent(activity.getIntent());
    			return;
    		}
    	} else if(lunchMode == ACTIVITY_LUNCH_MODE_SINGLE_TASK){
    		Iterator iter = activityStack.iterator();
    		ArrayList temp = new ArrayList();
    		boolean find = false;
    		HostedActivity done = null;
    		// Each entry after the first one of the same class is removed and collected. The match
    		// itself stays, and later entries of that class are removed too.
    		while(iter.hasNext()){ 
            	HostedActivity d = (HostedActivity)iter.next(); 
            	if(find) {
            		iter.remove();
            		temp.add(d);
            	}
            	if(d.getClass().equals(activity.getClass())) {
            		find = true;
            		done = d;
            	}
            } 
    		// The removed top was the resumed one, so it is paused before the destroys.
    		if(temp.size() != 0) {
    			// temp is non-empty only when a match had something above it, so top is that
    			// removed entry and is not null.
    			top.onPause();
    		}
    		iter = temp.iterator();
    		while(iter.hasNext()) {
    			HostedActivity d = (HostedActivity)iter.next(); 
    			d.onDestroy();
    		}
    		// Without a match nothing was removed, and control falls through to the normal push
    		// below.
    		if(done != null) {
    			//重用done，恢复到root，清掉temp集合中的元素
    			done.onNewIntent(activity.getIntent());
    			// When the match was already on top, only onNewIntent is called; its view is not
    			// set again and it is not resumed.
    			if(temp.size() != 0) {
    				done.setContentView(done.getMainView(), true);
    				done.onResume();
    			}
    			return;
    		}
    	}
		// On a normal push the old top is paused but not stopped. The new entry then gets onCreate
		// with null state, onStart and onResume, in that order.
		if(top != null) {
			top.onPause();
		}
    	activityStack.push(activity);
    	activity.onCreate(null);
		activity.onStart();
		activity.onResume();
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
    	Method changeView;
    	// getDeclaredMethod looks only at the host's own runtime class, not its superclasses, so
    	// changeView must be declared there. Any failure is printed and the view is left
    	// unchanged.
    	Class c = hostActivity.getClass();
        try {
             changeView = c.getDeclaredMethod("changeView", View.class,ViewGroup.LayoutParams.class);
             changeView.setAccessible(true);
             changeView.invoke(hostActivity, view, layoutparams);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    
    public void setContentView(View view, boolean isrestore) {
        Method changeView;
        Class c = hostActivity.getClass();
        try {
             // Same lookup with a boolean restore flag. pushActivity passes true when it reuses an
             // entry in single task mode, and popActivity passes false.
             changeView = c.getDeclaredMethod("changeView", View.class, boolean.class);
             changeView.setAccessible(true);
             changeView.invoke(hostActivity, view, isrestore);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * onCreate reads this intent back to start the main class.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
    }

    public void startActivity(Intent intent) {
    	// The intent must name an explicit component whose class is a HostedActivity with an
    	// accessible no-argument constructor, loaded through Class.forName. Load and construction
    	// failures are printed and nothing is pushed.
    	String clazz = intent.getComponent().getClassName();
        Class c;
        try {
            c = Class.forName(clazz);
            HostedActivity activity = (HostedActivity) c.newInstance();
            activity.setIntent(intent);
            ProxyActivity.getInstance().pushActivity(activity, intent.getIntExtra(LUNCH_MODE, ACTIVITY_LUNCH_MODE_STANDERS));
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        } catch (IllegalAccessException e) {
        	e.printStackTrace();
        } catch (InstantiationException e) {
        	e.printStackTrace();
        }
    }
}
