/*
 * Lists the user's bank cards and lets them open a card or add a new one. onCreateView binds the
 * list, progress, error and empty views. onActivityCreated builds the adapter, a loading dialog
 * and three handlers that share this fragment, then starts only the first load. When a child
 * screen reports success for request code 0 or 1, the refresh handler reloads the list. Activity
 * results that carry one of two result codes are unpacked into the same fragment-result path.
 * setSettingButtonVisible shows or hides a settings icon in the action bar.
 */
package com.norlatix.counter.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatix.common.component.ProgressDialogFragment;
import com.norlatix.counter.R;

public class BankCardListFragment extends BasePaymentFragment {

    static final int[] CARD_BACKGROUNDS = new int[]{
            R.drawable.norlatix_bank_card_item_first_bg,
            R.drawable.norlatix_bank_card_item_second_bg,
            R.drawable.norlatix_bank_card_item_third_bg
    };

    ListView mListView;

    View mEmptyView;
    ProgressBar mProgressBar;
    TextView mProgressText;
    TextView mErrorView;
    ImageView mErrorIconView;

    BankCardListAdapter mAdapter;

    boolean mIsPassSet;

    private BankCardUpdateHandler mLoadTask;
    BoundCardQueryCallback mRefreshTask;
    BankCardProcessHandler mBindCardTask;
    ProgressDialogFragment mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.norlatix_bank_card_list, container, false);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        mProgressText = (TextView) v.findViewById(R.id.progress_text);
        mErrorView = (TextView) v.findViewById(R.id.error);
        mErrorIconView = (ImageView) v.findViewById(R.id.error_icon);
        mEmptyView = v.findViewById(R.id.empty);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.norlatix_bank_cards_title);
        mAdapter = new BankCardListAdapter(this, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Created once here and kept for reuse. This method does not show it.
        mLoadingDialog = new ProgressDialogFragment(getString(R.string.norlatix_loading));
        mLoadTask = new BankCardUpdateHandler(this, getActivity(), session, getLifecycle());
        mRefreshTask = new BoundCardQueryCallback(this, getActivity(), session, getLifecycle());
        mBindCardTask = new BankCardProcessHandler(this, getActivity(), session, getLifecycle());
        // Only the first load starts here. The refresh and bind-card handlers are built now and
        // started later.
        mLoadTask.start();
    }

    final void setSettingButtonVisible(boolean visible) {
        ActionBar bar = getActivity().getActionBar();
        // Nothing happens when the activity has no action bar.
        if (bar != null) {
            if (visible) {
                // The icon is created only on the first call that finds no custom view. Later
                // calls just switch the custom view's display, so icons do not pile up.
                if (bar.getCustomView() == null) {
                    ImageView settingButton = new ImageView(getActivity());
                    settingButton.setImageResource(R.drawable.norlatix_ic_setting);
                    settingButton.setOnClickListener(new OpenSettingsListener(this));
                    ActionBar.LayoutParams customLayoutParams = new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT);
                    // Places the icon at the right edge, centred vertically.
                    customLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    bar.setCustomView(settingButton, customLayoutParams);
                }
                bar.setDisplayShowCustomEnabled(true);
            } else {
                bar.setDisplayShowCustomEnabled(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two result codes carry a nested fragment result. Any other code is ignored
        // here.
        if (resultCode == 99999
                || resultCode == 100001) {
            Bundle resultData = null;
            int fragmentRequestCode = -1;
            int fragmentResultCode = 0;
            // Without an intent, the defaults give request code -1, result 0 and null data.
            // Request code -1 matches neither refresh code.
            if (data != null) {
                fragmentRequestCode = data.getIntExtra("fragmentRequestCode", -1);
                fragmentResultCode = data.getIntExtra("fragmentResultCode", 0);
                resultData = data.getBundleExtra("fragmentResultData");
            }
            onFragmentResult(fragmentRequestCode, fragmentResultCode, resultData);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // The base call first copies the child result into this fragment's own result.
        super.onFragmentResult(requestCode, resultCode, data);
        if ((requestCode == 0
                || requestCode == 1)
                && resultCode == RESULT_SUCCESS) {
            // refresh card list
            mRefreshTask.start();
        }
    }

    /**
     * Built with the fragment and attached to the list in onActivityCreated.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new BankCardItemClickListener(this);
}
