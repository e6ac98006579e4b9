/*
 * Hosts a stack of BaseFragment screens in one activity, or launches another activity to host a
 * fragment, and ties a session and a task lifecycle to the activity. onCreate reads the fragment
 * class, arguments, request code, flag, session id and account from the intent. It then finds or
 * restores the session, and either starts the first fragment or rebuilds the stack from saved
 * state. startFragment pushes onto fragmentStack. popFragment pops it and hands each popped
 * fragment's result to the one below, or returns it as the activity result when the stack empties;
 * onActivityResult routes such results back into this activity's stack. Title and action bar
 * follow the top of the stack.
 */
package com.norlatix.common.base;

import android.accounts.Account;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.norlatix.common.data.Session;
import com.norlatix.counter.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import static com.norlatix.common.data.PayUtils.DEBUG;

/**
 * Activity in norlatix framework.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Found by the intent's session id, or restored from the saved bundle, in onCreate; fragments
	 * read it through getSession.
	 */
	protected Session session;

	/**
	 * Holds FragmentInfo entries with the visible fragment on top; it is saved to and rebuilt from
	 * instance state.
	 */
	private Stack fragmentStack = new Stack();

	private TaskManager lifecycle = new TaskManager();
	/**
	 * Keeps doStart, and doStop or doRetain, from running twice in a row.
	 */
	private boolean started;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The intent fields are not parsed yet and session is still null, so onPrepare cannot use
		// them.
		onPrepare(savedInstanceState);

		super.onCreate(savedInstanceState);

		// A subclass whose parseIntent returns false makes activity creation fail.
		if (!parseIntent(getIntent())) {
			throw new IllegalArgumentException();
		}

		// The bundle restore is only a fallback for when no session with this id is found.
		session = Session.find(mSessionId);

		if (session == null) {
			session = Session.restoreFromBundle(savedInstanceState, mAccount, mSessionId);
		}

		if (DEBUG) {
			Log.v(toString(), "BaseActivity.onCreate, mSession = " + session);
		}

		onInit(savedInstanceState);

		// On a fresh start the intent's fragment is added in this activity through the null-intent
		// overload. After recreation the FragmentManager has already re-added the fragments, so
		// only the stack is rebuilt.
		if (null == savedInstanceState) {
			if (null != mFragmentClass) {
				startFragment(mFragmentClass, mFragmentArguments, mFragmentRequestCode,
						mFragmentFlag, (Intent) null);
			}
		} else {
			restoreFragments(savedInstanceState);
		}

		lifecycle.onReset();

		// Runs after the stack is final, so title and action bar reflect its top fragment.
		updateTitle();
		updateActionBar();
	}

	/**
	 * Called before super.onCreate and before the intent is parsed.
	 */
	protected void onPrepare(Bundle savedInstanceState) {
	}

	/**
	 * Called once the session is set, before fragments are started or restored.
	 */
	protected void onInit(Bundle savedInstanceState) {
	}

	private Class mFragmentClass;
	private Bundle mFragmentArguments;
	private int mFragmentRequestCode;
	private String mFragmentFlag;
	private String mSessionId;
	private Account mAccount;

	/**
	 * Missing extras leave the fields null and the request code -1. The keys match those written
	 * by startFragment and startActivityForResult.
	 */
	protected boolean parseIntent(Intent intent) {
		mFragmentClass = (Class) intent.getSerializableExtra("fragment");
		mFragmentArguments = intent.getBundleExtra("fragmentArguments");
		mFragmentRequestCode = intent.getIntExtra("fragmentRequestCode", -1);
		mFragmentFlag = intent.getStringExtra("fragmentFlag");
		mSessionId = intent.getStringExtra("session");
		mAccount = intent.getParcelableExtra("account");

		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The saved session id is what Session.restoreFromBundle gets back in a recreated
		// activity.
		Session.saveToBundle(outState, session.getSessionId());

		saveFragments(outState);
	}

	/**
	 * Hidden state is read from the live fragments at save time, since fragments are hidden and
	 * shown after being pushed.
	 */
	private void saveFragments(Bundle outState) {
		if (DEBUG) {
			Log.v(toString(), "saving fragments");
		}
		Iterator ite = fragmentStack.iterator();
		while (ite.hasNext()) {
			FragmentInfo fi = (FragmentInfo) ite.next();
			fi.mHidden = fi.mFragment.isHidden();
		}
		// The list follows the stack from bottom to top, so restoreFragments pushes the entries
		// back in the same order.
		outState.putParcelableArrayList("fragment_info", new
				ArrayList<FragmentInfo>(fragmentStack));
	}

	@SuppressWarnings("unchecked")
	private void restoreFragments(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			if (DEBUG) {
				Log.v(toString(), "restoring fragments");
			}
			ArrayList<FragmentInfo> fragments = savedInstanceState
					.getParcelableArrayList("fragment_info");
			fragmentStack.clear();
			FragmentManager fm = getFragmentManager();
			for (FragmentInfo fi : fragments) {
				fi.mFragment = (BaseFragment) fm.findFragmentByTag(fi.mFragmentTag);
				if (fi.mHidden) {
					fm.beginTransaction().hide(fi.mFragment).commit();
				}
				fragmentStack.push(fi);
			}
		}
	}

	public Session getSession() {
		return session;
	}

	/**
	 * The top fragment's title replaces the activity title; a null or empty result falls back to
	 * the application label.
	 */
	void updateTitle() {
		CharSequence title = getTitle();

		if (!fragmentStack.isEmpty()) {
			FragmentInfo info = (FragmentInfo) fragmentStack.peek();
			title = info.mFragment.getTitle();
		}

		if (TextUtils.isEmpty(title)) {
			title = getApplicationInfo().loadLabel(getPackageManager());
		}

		setTitle(title);
	}

	void updateActionBar() {
		// With no fragments the activity's own flags decide; otherwise the top fragment's flags
		// replace them. Both back and home must be enabled.
		boolean homeEnabled = (isHomeEnabled() && isBackEnabled());
		if (!fragmentStack.isEmpty()) {
			BaseFragment fragment = ((FragmentInfo) fragmentStack.peek()).mFragment;
			homeEnabled = (fragment.isHomeEnabled() && fragment.isBackEnabled());
		}

		ActionBar ab = getActionBar();
		if (null != ab) {
			ab.setHomeButtonEnabled(homeEnabled);
			ab.setDisplayHomeAsUpEnabled(homeEnabled);

			// setDisplayOptions applies the first value within the second mask. Without home, the
			// logo and home icon are shown and the up arrow is cleared; with home, only the up
			// arrow is set.
			if (!homeEnabled) {
				ab.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME,
						ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
								| ActionBar.DISPLAY_HOME_AS_UP);
				ab.setLogo(R.drawable.norlatix_action_bar_logo);
			} else {
				ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
						ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
								| ActionBar.DISPLAY_HOME_AS_UP);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A failed session ends the activity before any dialog or lifecycle start.
		if (session.isFailed()) {
			finish();
			return;
		}

		// The dialog cannot be cancelled, so it closes only through OK and AccountChangedListener.
		if (session.isAccountChanged()) {
			new AlertDialog.Builder(this).setMessage(R.string
					.norlatix_error_account_changed).setPositiveButton(android
					.R.string.ok, new AccountChangedListener(this)).show().setCancelable
					(false);
		}

		if (!started) {
			started = true;
			lifecycle.doStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (started) {
			started = false;
			// A stop during a configuration change is reported to the lifecycle as doRetain rather
			// than doStop.
			if (!isChangingConfigurations()) {
				lifecycle.doStop();
			} else {
				lifecycle.doRetain();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycle.releaseAll();
	}

	/**
	 * Returning false stops back from finishing the activity when no fragment is hosted, and also
	 * turns off the home button.
	 */
	public boolean isBackEnabled() {
		return true;
	}

	public boolean isHomeEnabled() {
		return isBackEnabled();
	}

	@Override
	public void onBackPressed() {
		// With fragments hosted, back goes to the top fragment, which by default finishes itself
		// through finishFragment.
		if (!fragmentStack.isEmpty()) {
			((FragmentInfo) fragmentStack.peek()).mFragment.onBackPressed();
		} else if (isBackEnabled()) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return false;
	}

	/**
	 * Passes this activity's own class, which is never null, so the fragment opens in a new
	 * instance of this activity rather than in the current stack.
	 */
	public void startFragment(Class clazz, Bundle args, int requestCode, String flag) {
		startFragment(clazz, args, requestCode, flag, getClass());
	}

	/**
	 * A null activity class adds the fragment to this activity's stack; any other class launches
	 * that activity with the fragment in its intent.
	 */
	public void startFragment(Class clazz, Bundle args, int requestCode, String flag, Class
			activityClazz) {
		startFragment(clazz, args, requestCode, flag, null != activityClazz ? new Intent(this,
				activityClazz) : null);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void startFragment(Class clazz, Bundle args, int requestCode, String flag, Intent
			intent) {
		// These extras are the keys parseIntent reads, and startActivityForResult adds session and
		// account. Every such launch uses request code 100000; onActivityResult tells fragment
		// results apart by result code instead.
		if (null != intent) {
			intent.putExtra("fragment", clazz);
			intent.putExtra("fragmentArguments", args);
			intent.putExtra("fragmentRequestCode", requestCode);
			intent.putExtra("fragmentFlag", flag);
			startActivityForResult(intent, 100000);
		} else {
			BaseFragment curr = null;
			if (!fragmentStack.isEmpty()) {
				curr = ((FragmentInfo) fragmentStack.peek()).mFragment;
			}

			BaseFragment next;
			try {
				// The fragment class needs an accessible no-argument constructor, otherwise
				// IllegalArgumentException. Fragments started here always get a non-null argument
				// bundle.
				next = (BaseFragment) clazz.newInstance();
				if (null == args) {
					args = new Bundle();
				}
				next.setArguments(args);
			} catch (InstantiationException ignore) {
				throw new IllegalArgumentException();
			} catch (IllegalAccessException ignore) {
				throw new IllegalArgumentException();
			}
			// The tag is what restoreFragments uses to find this fragment again after recreation.
			String tag = String.valueOf(next.hashCode());

			FragmentTransaction transaction = getFragmentManager().beginTransaction();

			// Slide animations and hiding apply only when a fragment is already shown, so the
			// first fragment appears without them.
			if (null != curr) {
				transaction.setCustomAnimations(R.animator.norlatix_fragment_slide_left_enter, R
								.animator.norlatix_fragment_slide_left_exit, R.animator
								.norlatix_fragment_slide_right_enter, R.animator
								.norlatix_fragment_slide_right_exit);
				transaction.hide(curr);
			}

			if (!next.isAdded()) {
				transaction.add(R.id.fragment_container, next, tag);
			} else {
				transaction.show(next);
			}

			// The first fragment is not put on the back stack. Popping it calls popBackStack with
			// nothing to undo and then finishes the activity.
			if (!fragmentStack.isEmpty()) {
				transaction.addToBackStack(tag);
			}

			transaction.commitAllowingStateLoss();

			if (DEBUG) {
				Log.v(toString(), "onFragmentStart, curr=" + curr + ", next = " + next);
			}

			FragmentInfo info = new FragmentInfo();
			info.mFragment = next;
			info.mFragmentTag = tag;
			// A null flag is stored as an empty string, which popFragment never matches.
			info.mFlag = TextUtils.isEmpty(flag) ? "" : flag;
			info.mRequestCode = requestCode;

			fragmentStack.push(info);

			updateTitle();
			updateActionBar();
		}
	}

	/**
	 * Finish current fragment.
	 */
	public void finishFragment() {
		// A null flag pops exactly one fragment and matches nothing.
		popFragment(null);
	}

	/**
	 * Pop fragments until the one started with <code>flag</code> has been finished.
	 */
	public void popFragment(String flag) {

		if (!fragmentStack.empty()) {
			FragmentInfo currInfo = (FragmentInfo) fragmentStack.pop();
			BaseFragment currFragment = currInfo.mFragment;
			FragmentInfo prevInfo = null;
			if (!fragmentStack.empty()) {
				prevInfo = (FragmentInfo) fragmentStack.peek();
			}

			if (DEBUG) {
				Log.v(toString(), "onFragmentFinish, curr = " + currInfo + ", prev = " +
						prevInfo);
			}

			// The stack entry is already gone. This undoes the transaction that showed the
			// fragment, which shows the one beneath again with the reverse slide.
			getFragmentManager().popBackStack();

			updateTitle();
			updateActionBar();

			if (!TextUtils.isEmpty(flag) && TextUtils.equals(currInfo.mFlag,
					flag)) {
				flag = null;
			}

			if (null != prevInfo) {
				prevInfo.mFragment.onFragmentResult(currInfo.mRequestCode,
						currFragment.mResultCode, currFragment.mResultData);

				// Recursion goes on only while the flag is unmatched and a fragment remains below.
				if (!TextUtils.isEmpty(flag)) {
					popFragment(flag);
				}
			} else {
				// The stack is now empty, so the result leaves the activity. Result 99999 means
				// the flag matched or none was given. Result 100001 carries the unmatched flag, so
				// the calling activity keeps popping in its own stack.
				Intent data = new Intent();
				data.putExtra("fragmentRequestCode",
						currInfo.mRequestCode);
				data.putExtra("fragmentResultCode",
						currFragment.mResultCode);
				data.putExtra("fragmentResultData",
						currFragment.mResultData);

				if (!TextUtils.isEmpty(flag)) {
					data.putExtra("fragmentFlag", flag);
					setResult(100001, data);
				} else {
					setResult(99999, data);
				}
				finish();
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Each launched activity gets this activity's session id and account, so its onCreate can
		// find the same session.
		intent.putExtra("session", mSessionId);
		intent.putExtra("account", mAccount);
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
			Bundle options) {
		intent.putExtra("session", mSessionId);
		intent.putExtra("account", mAccount);
		super.startActivityFromFragment(fragment, intent, requestCode, options);
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result codes 99999 and 100001 come from popFragment in a child activity; any other
		// result goes unchanged to onFragmentResult.
		if (resultCode != 99999 && resultCode != 100001) {
			onFragmentResult(requestCode, resultCode, data);
		} else {
			int fragmentRequestCode = -1;
			// These defaults apply when the child returned no data.
			int fragmentResultCode = RESULT_CANCELED;
			Bundle fragmentResultData = null;

			if (null != data) {
				fragmentRequestCode = data.getIntExtra("fragmentRequestCode", -1);
				fragmentResultCode = data.getIntExtra("fragmentResultCode", RESULT_CANCELED);
				fragmentResultData = data.getBundleExtra("fragmentResultData");
			}

			// With a fragment on top, that fragment gets the child's result, and for 100001 the
			// returned flag is popped further here. With no fragments, the result bundle is
			// wrapped as intent extras for this activity's onFragmentResult.
			if (!fragmentStack.isEmpty()) {
				FragmentInfo info = (FragmentInfo) fragmentStack.peek();

				info.mFragment.onFragmentResult(fragmentRequestCode,
						fragmentResultCode, fragmentResultData);
				if (resultCode == 100001) {
					String flag = data.getStringExtra("fragmentFlag");
					if (!TextUtils.isEmpty(flag)) {
						popFragment(flag);
					}
				}
			} else {
				Intent intent = null;
				if (null != fragmentResultData) {
					intent = new Intent();
					intent.putExtras(fragmentResultData);
				}
				onFragmentResult(fragmentRequestCode, fragmentResultCode, intent);
			}
		}
	}

	/**
	 * Receives activity results and the results of fragments finished in another activity.
	 */
	protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
	}

	public TaskScheduler getLifecycle() {
		return lifecycle;
	}
}
