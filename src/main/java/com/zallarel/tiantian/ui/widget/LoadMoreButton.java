package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.zallarel.tiantian.R;

public class LoadMoreButton extends ViewAnimator {

    public interface LoadMoreInterface {

        // Loading a new set of items. Show the "loading" view without overlaying
        // and shit like that.
        boolean isLoading();

        // Has this failed while we were trying to load new data. Show a retry
        // button.
        boolean isFailed();

        // Should the load-more button be visible at all? If the loading view
        // and failure view is not showing, we don't want the "load more"
        // button to be there either.
        boolean isLoadMoreVisible();

        // Are there more items to be loaded?
        boolean hasMoreItems();

        // This is an account that this person isn't authorized to view.
        boolean isPrivate();

        // Load more elements and adjust stuff accordingly.
        void loadMore();
    }

    /**
     * These indices must match the order of addView calls in init.
     */
    private static final int INDEX_ALL_ITEMS_LOADED = 0;
    private static final int INDEX_LOADING = 1;
    private static final int INDEX_LOAD_MORE = 2;
    private static final int INDEX_PRIVATE = 3;
    private static final int INDEX_RETRY = 4;

    LoadMoreInterface mLoadMoreInterface;

    public LoadMoreButton(Context context) {
        super(context);
        init();
    }

    public LoadMoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void bindInternal(LoadMoreInterface loadMoreInterface) {
        // Determine which button to show based on the loading state.
        if (!wouldShow(loadMoreInterface)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Private takes priority, then loading, then failure, then more items.
            if (loadMoreInterface.isPrivate()) {
                setDisplayedChild(INDEX_PRIVATE);
            } else if (loadMoreInterface.isLoading()) {
                setDisplayedChild(INDEX_LOADING);
            } else if (loadMoreInterface.isFailed()) {
                setDisplayedChild(INDEX_RETRY);
            } else if (loadMoreInterface.hasMoreItems()) {
                setDisplayedChild(INDEX_LOAD_MORE);
            }
        }

    }

    private View createAllItemsLoadedButton() {
        return new View(getContext());
    }

    private View createLoadMoreButton() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.feedstate_more));
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner at once, without waiting for a rebind. bind must have been
                // called first, or mLoadMoreInterface is null.
                mLoadMoreInterface.loadMore();
                setDisplayedChild(INDEX_LOADING);
            }
        });
        return imageView;
    }

    private View createLoadingButton() {
        return new IgLoadingSpinner(getContext());
    }

    private View createPrivateUserState() {
        return LayoutInflater.from(getContext()).inflate(R.layout.load_more_private_user,
                null);
    }

    private View createRetryState() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.feedstate_refresh));
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadMoreInterface.loadMore();
                setDisplayedChild(INDEX_LOADING);
            }
        });
        return imageView;
    }

    private void init() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Insertion order defines the INDEX_* constants.
        addView(createAllItemsLoadedButton(), lp);
        addView(createLoadingButton(), lp);
        addView(createLoadMoreButton(), lp);
        addView(createPrivateUserState(), lp);
        addView(createRetryState(), lp);
    }

    private static boolean wouldShow(LoadMoreInterface loadMoreInterface) {
        // A private account is shown even when isLoadMoreVisible is false.
        return loadMoreInterface.isPrivate()
               || (loadMoreInterface.isLoadMoreVisible() && (loadMoreInterface
                       .isLoading()
                       || loadMoreInterface.isFailed() || loadMoreInterface
                       .hasMoreItems()));
    }

    public void bind(LoadMoreInterface loadMoreInterface) {
        mLoadMoreInterface = loadMoreInterface;
        bindInternal(loadMoreInterface);
    }
}
