/*
 * The list gets its adapter and a scroll listener, both built with this fragment, before
 * PayRecordLoader is created on the shared session and lifecycle and started. The progress, error
 * and empty views are only looked up here, and this class never changes their visibility.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatix.counter.R;

/**
 * Pay record list, shown as the second tab of NorlatixActivity; loading starts when the activity is
 * created.
 */
public class PayRecordFragment extends BasePaymentFragment {
    /**
     * Package-private, like the views and helpers below, so same-package classes can reach them.
     */
    ListView recordList;
    ProgressBar mProgressBar;
    ProgressBar appendProgress;
    TextView progressText;
    TextView errorText;
    ImageView errorIcon;

    View mEmptyView;

    PayRecordAdapter recordAdapter;

    PayRecordLoader recordPresenter;

    private AbsListView.OnScrollListener scrollListener = new PayRecordScrollListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.norlatix_pay_record, container, false);
        this.recordList = (ListView) contentView.findViewById(android.R.id.list);
        this.mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        this.appendProgress = (ProgressBar) contentView.findViewById(R.id.append_progress);
        this.progressText = (TextView) contentView.findViewById(R.id.progress_text);
        this.errorText = (TextView) contentView.findViewById(R.id.error);
        this.errorIcon = (ImageView) contentView.findViewById(R.id.error_icon);
        // Found by its own id rather than android.R.id.empty, and not passed to setEmptyView here.
        this.mEmptyView = contentView.findViewById(R.id.empty);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitle(R.string.norlatix_pay_record_title);

        this.recordAdapter = new PayRecordAdapter(this, this.getActivity());
        // Scroll listener and adapter are attached before the loader starts, so the list is fully
        // wired when loading begins.
        this.recordList.setOnScrollListener(this.scrollListener);
        this.recordList.setAdapter(this.recordAdapter);

        this.recordPresenter = new PayRecordLoader(this, this.getActivity(), this.session, this.getLifecycle());
        // start is the only call this class makes on the loader.
        this.recordPresenter.start();
    }
}
