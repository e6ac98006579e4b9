/*
 * A fragment that must be hosted by a BaseActivity, which it asks to start, finish and pop
 * fragments and to refresh the title. It takes the activity's session in onActivityCreated and
 * runs its own task lifecycle from start, stop, hide and show. It holds a result code and bundle,
 * which the activity hands to the previous fragment when this one is popped. onCreateAnimator
 * sizes the slide animations to the container width.
 */
package com.norlatix.common.base;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;

public abstract class BaseFragment extends Fragment {

	private BaseActivity activity;

	private String mTitle;

	public Session session;

	private TaskManager lifecycle = new TaskManager();
	private boolean started;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails for any activity that does not extend BaseActivity; the exception is rethrown
		// naming that activity.
		try {
			this.activity = (BaseActivity) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement FragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fragments started by BaseActivity always have a non-null arguments bundle here.
		if (!isArgumentsValid(getArguments())) {
			throw new IllegalArgumentException();
		}
	}

	protected boolean isArgumentsValid(Bundle args) {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated comes after the activity's onCreate, so the session is set by now.
		session = ((BaseActivity) getActivity()).getSession();

		if (!isSessionValid(session.getState())) {
			throw new IllegalArgumentException();
		}

		lifecycle.onReset();
	}

	protected boolean isSessionValid(SessionState sessionState) {
		return true;
	}

	protected void setTitle(int resId) {
		setTitle(getString(resId));
	}

	protected void setTitle(String title) {
		mTitle = title;
		// The new title appears only if this fragment is on top of the activity's stack.
		activity.updateTitle();
	}

	protected String getTitle() {
		return mTitle;
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		// Hiding and showing by the activity's transactions count as pause/stop and start/resume,
		// so a covered fragment stops its lifecycle as if it were stopped.
		if (hidden) {
			onPause();
			onStop();
		} else {
			onStart();
			onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Keeps the lifecycle from starting twice when both the system and onHiddenChanged call
		// onStart.
		if (!started) {
			started = true;
			lifecycle.doStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (started) {
			started = false;

			Activity activity = getActivity();
			// A stop during a configuration change calls doRetain instead of doStop.
			if (null != activity && activity.isChangingConfigurations()) {
				lifecycle.doRetain();
			} else {
				lifecycle.doStop();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycle.releaseAll();
	}

	public Session getSession() {
		return session;
	}

	public TaskScheduler getLifecycle() {
		return lifecycle;
	}

	public void startFragment(Class fragmentClass, Bundle args) {
		startFragment(fragmentClass, args, -1, null);
	}

	public void startFragment(Class fragmentClass, Bundle args, String flag) {
		startFragment(fragmentClass, args, -1, flag);
	}

	public void startFragment(Class fragmentClass, Bundle args, String flag, Class activityClass) {
		startFragment(fragmentClass, args, -1, flag, activityClass);
	}

	public void startFragment(Class fragmentClass, Bundle args, int requestCode, String flag) {
		activity.startFragment(fragmentClass, args, requestCode, flag);
	}

	protected void startFragment(Class fragmentClass, Bundle args, int requestCode, String flag,
			Class activityClass) {
		activity.startFragment(fragmentClass, args, requestCode, flag, activityClass);
	}

	public void finish() {
		activity.finishFragment();
	}

	public void popFragment(String flag) {
		activity.popFragment(flag);
	}

	protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
	}

	/**
	 * A fragment finished without setResult reports RESULT_CANCELED and null data.
	 */
	int mResultCode = Activity.RESULT_CANCELED;
	Bundle mResultData;

	public void setResult(int resultCode) {
		this.mResultCode = resultCode;
		this.mResultData = null;
	}

	public void setResult(int resultCode, Bundle args) {
		this.mResultCode = resultCode;
		this.mResultData = args;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public Bundle getResultData() {
		return mResultData;
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

		Animator animation = null;
		// Zero means no custom animation, and returning null keeps the default.
		if (nextAnim != 0) {
			final ObjectAnimator result = (ObjectAnimator)
					AnimatorInflater.loadAnimator(getActivity(), nextAnim);
			// Example with a 1080-pixel container: left_enter runs 1080 to 0, left_exit 0 to
			// -1080, right_enter -1080 to 0, right_exit 0 to 1080.
			int containerWidth = getActivity().findViewById(R.id.fragment_container).getWidth();
			if (nextAnim == R.animator.norlatix_fragment_slide_left_enter) {
				result.setFloatValues(containerWidth, 0);
			} else if (nextAnim == R.animator.norlatix_fragment_slide_left_exit) {
				result.setFloatValues(0, -containerWidth);
			} else if (nextAnim == R.animator.norlatix_fragment_slide_right_enter) {
				result.setFloatValues(-containerWidth, 0);
			} else if (nextAnim == R.animator.norlatix_fragment_slide_right_exit) {
				result.setFloatValues(0, containerWidth);
			}

			result.addListener(new FragmentAnimationListener(this, nextAnim));
			animation = result;
		}
		return animation;
	}

	protected void onAnimationStart() {
		lifecycle.onUiPaused();
	}

	protected void onAnimationEnd() {
		lifecycle.onUiReady();
	}

	protected void onPreInit() {
	}

	protected void onPostInit() {
	}

	public boolean isBackEnabled() {
		return true;
	}

	public boolean isHomeEnabled() {
		return isBackEnabled();
	}

	/**
	 * By default back finishes this fragment through the activity's finishFragment.
	 */
	public void onBackPressed() {
		if (this.isBackEnabled()) {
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
}
