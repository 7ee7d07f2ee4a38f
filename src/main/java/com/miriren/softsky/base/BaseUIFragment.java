/*
 * Wraps each subclass screen in one FrameLayout that holds a shared status layer (loading spinner,
 * load-failed panel, empty-content panel) beneath the subclass content view, and switches which of
 * them is visible. The frame is built once and kept in a field; later onCreateView calls detach it
 * from its old parent and return it again. Data loading is deferred: onDataInit runs at most once,
 * after onResume, and only while the fragment counts as visible. That is true either because
 * setUserVisibleHint reported it visible as a pager page or because no hint ever arrived. Tapping
 * the failed panel, or the empty panel when allowed, shows loading and calls onRenew.
 */
package com.miriren.softsky.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;

public abstract class BaseUIFragment extends BaseFragment {

  private View LoadingLayout;
  private View LoadingView;
  private View LoadFaildIndicator;
  private View mContentView;


  private ImageView mNoting;
  private TextView mNotingHitText;
  private View mNotingView;

  private FrameLayout mCreateView;
  /**
   * Last state applied by setLoadingView; setLoadFaildIndicator and setNothing reset it to false
   * so a following setLoadingView(true) is not skipped as a repeat.
   */
  private boolean mIsLoading;

  private boolean isVisibleToUser;
  private boolean isResume;
  private boolean isInit;
  /**
   * Set by the first setUserVisibleHint call, even one passing false; once true, onResume loads
   * only when the page is visible.
   */
  private boolean isPager;
  /**
   * Gates retry taps on the empty panel; only setNothing(boolean) changes it.
   */
  private boolean canClick;
  
  public Activity mActivity;

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    // The cast assumes the host Context is an Activity; any other Context throws
    // ClassCastException.
    mActivity=(Activity)activity;
  }
  
  /**
   * Default provides no content; a subclass's view is added after the status layer, so the
   * FrameLayout draws it on top.
   */
  protected View onCreateContentView(LayoutInflater inflater) {
    return null;
  }

  public View onCreateBaseView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_base_loading_layout, null);
    LoadingView = view.findViewById(R.id.fragment_base_loading_img);
    LoadingLayout = view.findViewById(R.id.fragment_base_loading);
    LoadFaildIndicator = view.findViewById(R.id.fragment_base_none);
    mNotingView = view.findViewById(R.id.fragment_base_nothing);
    mNoting = (ImageView) view.findViewById(R.id.fragment_base_nothingman);
    mNotingHitText = (TextView) view.findViewById(R.id.fragment_base_nothingtext);
    // Retry from the failed panel is always allowed, unlike the empty panel below.
    LoadFaildIndicator.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setLoadingView(true);
        onRenew();
      }
    });
    mNotingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (canClick) {
          setLoadingView(true);
          onRenew();
        }
      }
    });
    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    // isResume is never cleared in this class, so after the first resume a later visible hint
    // alone can trigger the load.
    isResume = true;
    super.onResume();
    // Example: a pager page resumed while off-screen has isPager true and isVisibleToUser false,
    // so neither branch loads and it waits for setUserVisibleHint(true). A standalone fragment
    // never gets a hint, so isPager stays false and it loads here.
    if (isVisibleToUser) {
      setDatainit();
    }
    if (!this.isPager) {
      setDatainit();
    }
  }

  public void setDatainit() {
    // isInit is set after onDataInit returns, so repeated resumes or hints never start a second
    // initial load.
    if (isResume && !this.isInit) {
      setLoadingView(true);
      onDataInit();
      isInit = true;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    this.isPager = true;
    this.isVisibleToUser = isVisibleToUser;
    super.setUserVisibleHint(isVisibleToUser);
    if (isResume && isVisibleToUser) {
      setDatainit();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout mCreateView;
    View view;
    // A reused frame must be removed from its previous parent first; Android throws
    // IllegalStateException when a view that still has a parent is added to another container.
    if (this.mCreateView != null) {
      ViewParent vp = this.mCreateView.getParent();
      if (vp instanceof ViewGroup) {
        ((ViewGroup) vp).removeView(this.mCreateView);
      }
      setLoadingView(mIsLoading);
      mCreateView = this.mCreateView;
    } else {
      this.mCreateView = new FrameLayout(getActivity());
      ViewGroup.LayoutParams p = this.mCreateView.getLayoutParams();
      if (p != null) {
        p.height = FrameLayout.LayoutParams.MATCH_PARENT;
        p.width = FrameLayout.LayoutParams.MATCH_PARENT;
      } else {
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
      }
      // The status layer is added before the content so the content sits above it in the frame.
      view = onCreateBaseView(inflater);
      if (view != null) {
        this.mCreateView.addView(view);
      }
      mContentView = onCreateContentView(inflater);
      if (mContentView != null) {
        this.mCreateView.addView(mContentView);
        Log.e("", "base-->onCreateView");
      }
      // A freshly built frame starts with the content shown and every status panel hidden.
      setLoadFaildIndicator(false);
      mCreateView = this.mCreateView;
    }
    return mCreateView;
  }

  /**
   * Does nothing when the state is unchanged. Showing hides the content, empty and failed panels
   * and starts the spinner animation. Hiding also hides the empty and failed panels and shows the
   * content, fading it in only if it was GONE, so content that is already visible does not flash.
   */
  protected void setLoadingView(boolean visiable) {
    if (mIsLoading != visiable) {
      mIsLoading = visiable;
      if (visiable) {
        if (mContentView != null) {
          mContentView.setVisibility(View.GONE);
        }
        if (mNotingView != null) {
          mNotingView.setVisibility(View.GONE);
        }
        if (LoadFaildIndicator != null) {
          LoadFaildIndicator.setVisibility(View.GONE);
        }
        if (LoadingLayout != null) {
          LoadingLayout.setVisibility(View.VISIBLE);
        }
        if (LoadingView != null && getActivity() != null) {
          LoadingView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading));
        }
      } else {
        if (LoadingLayout != null) {
          LoadingLayout.setVisibility(View.GONE);
        }
        if (mNotingView != null) {
          mNotingView.setVisibility(View.GONE);
        }
        if (LoadFaildIndicator != null) {
          LoadFaildIndicator.setVisibility(View.GONE);
        }
        if (mContentView != null && getActivity() != null) {
          if (mContentView.getVisibility() == View.GONE) {
            mContentView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
          }
          mContentView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Applies unconditionally, unlike setLoadingView; false shows the content with every status
   * panel hidden.
   */
  protected void setLoadFaildIndicator(boolean visiable) {
    mIsLoading = false;
    if (visiable) {
      if (LoadingLayout != null) {
        LoadingLayout.setVisibility(View.GONE);
      }
      if (mContentView != null) {
        mContentView.setVisibility(View.GONE);
      }
      if (mNotingView != null) {
        mNotingView.setVisibility(View.GONE);
      }
      if (LoadFaildIndicator != null) {
        LoadFaildIndicator.setVisibility(View.VISIBLE);
      }
    } else {
      if (LoadFaildIndicator != null) {
        LoadFaildIndicator.setVisibility(View.GONE);
      }
      if (mNotingView != null) {
        mNotingView.setVisibility(View.GONE);
      }
      if (LoadingLayout != null) {
        LoadingLayout.setVisibility(View.GONE);
      }
      if (mContentView != null) {
        mContentView.setVisibility(View.VISIBLE);
      }
    }
  }


  /**
   * Each setNothing overload ends in setNothing(String), which does the actual panel switch.
   */
  protected void setNothing(int resId, String hint) {
    if (mNoting != null) {
      mNoting.setImageResource(resId);
    }
    setNothing(hint);
  }

  protected void setNothing(int resId, String hint, int paddingtop) {
    // Any exception here is caught and ignored, leaving the panels as they were.
    try {
      if (mNoting != null) {
        mNoting.setImageResource(resId);
        // paddingtop is in dp: at density 2.0, a value of 40 becomes 80 px of top padding.
        float density = getResources().getDisplayMetrics().density;
        mNotingView.setPadding(0, (int) (paddingtop * density), 0, 0);
      }
      setNothing(hint);
    } catch (Exception e) {
    }
  }

  protected void setNothing(boolean canClick) {
    this.canClick = canClick;
    // An empty hint makes setNothing(String) fall back to its built-in placeholder text.
    setNothing("");
  }

  protected void setNothing(String hint) {
    mIsLoading = false;
    if (LoadingLayout != null) {
      LoadingLayout.setVisibility(View.GONE);
    }
    if (LoadFaildIndicator != null) {
      LoadFaildIndicator.setVisibility(View.GONE);
    }
    if (mContentView != null) {
      mContentView.setVisibility(View.GONE);
    }
    if (mNotingView != null) {
      mNotingView.setVisibility(View.VISIBLE);
    }
    // A hint that AppUtils.emptyStr judges empty is replaced by the built-in placeholder message.
    if (AppUtils.emptyStr(hint)) {
      mNotingHitText.setText("暂无任何内容...");
    } else {
      mNotingHitText.setText(hint);
    }
  }

  /**
   * Called once from setDatainit, with the loading view already shown.
   */
  protected abstract void onDataInit();

  /**
   * Called from either panel's retry tap, after the loading view is shown.
   */
  public abstract void onRenew();


}
