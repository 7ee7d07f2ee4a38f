/*
 * Builds the search screen from two sources: hot keywords fetched from the server and up to ten
 * recent searches read from the local SearchHistory table. onResume triggers both loads, and the
 * switch button re-fetches only the keywords. The keywords live in the hotkey list, which the
 * inner Adapter reads on every getCount and getView, so the list is refilled before
 * notifyDataSetChanged runs. Tapping a keyword or a history entry calls doSearch on the host cast
 * to SearchActivity, so this fragment relies on being hosted by that activity.
 */
package com.miriren.softsky.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.base.BaseFragment;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.main.activity.SearchActivity;
import com.miriren.softsky.main.bean.SearchHistory;
import com.miriren.softsky.ui.custom.AutoLineView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {
    private View searchHistory;
    private AutoLineView hotkeyList;
    private AutoLineView historyList;
    /**
     * Backing list for the keyword adapter. It is cleared and refilled in place on each success,
     * so the one adapter instance always reads current data.
     */
    private List<String> hotkey = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search, null);
        hotkeyList = (AutoLineView) contentView.findViewById(R.id.fragment_search_hotkey_list);
        if (adapter != null) {
            hotkeyList.setAdapter(adapter);
        }
        historyList = (AutoLineView) contentView.findViewById(R.id.fragment_search_history_list);
        searchHistory = contentView.findViewById(R.id.fragment_search_history);
        contentView.findViewById(R.id.fragment_search_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every SearchHistory row. setHistory then finds no rows and hides the
                // history section.
                Delete delete = new Delete();
                delete.from(SearchHistory.class).execute();
                setHistory();

            }
        });
        // Shows the keyboard after a 100 ms delay. Posting through a view runs the call on the UI
        // thread.
        hotkeyList.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showSoftInput(getActivity());
            }
        }, 100);

        contentView.findViewById(R.id.fragment_search_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the switch button as feedback while a fresh keyword set is requested.
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_1));
                request();
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, not only the first, so history rows written while the
        // screen was away show on return.
        request();
        setHistory();
    }

    private void setHistory() {
        Select select = new Select();
        // Sorted newest first by the time column and capped at ten rows. For example, with 15
        // stored searches only the 10 latest appear.
        List<SearchHistory> modelList = select.from(SearchHistory.class).orderBy("time DESC").limit(10).execute();
        if (modelList != null && modelList.size() > 0) {
            searchHistory.setVisibility(View.VISIBLE);
            // A new HistoryAdapter is built on each call instead of refreshing an old one, so
            // every resume or clear attaches a fresh adapter.
            HistoryAdapter adapter = new HistoryAdapter(getActivity());
            adapter.setDatas(modelList);
            historyList.setAdapter(adapter);
        } else {
            searchHistory.setVisibility(View.GONE);
        }
    }

    private void request() {
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://api.gateway.example/v3/");
        builder.method("game/hw");
        // Asks the server for ten keywords.
        builder.put("word_number", 10);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<List<String>> response) {
                // Replaces the keywords in place. An empty body leaves the list empty, and the
                // adapter then shows no rows.
                hotkey.clear();
                hotkey.addAll(response.body());
                update();
            }

            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }

    /**
     * The adapter is created and attached on the first successful response. Later responses only
     * notify it; a recreated view gets the existing adapter in onCreateView.
     */
    private void update() {
        if (adapter == null) {
            adapter = new Adapter();
            hotkeyList.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private Adapter adapter;

    /**
     * Adapter over the shared hotkey list. Each row is a text item whose click searches for that
     * keyword.
     */
    class Adapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private SearchActivity activity;

        /**
         * The host is cast to SearchActivity on both paths because row clicks call its doSearch.
         */
        public Adapter() {
            try {

                mInflater = LayoutInflater.from(getContext());
            } catch (NullPointerException e) {
                activity = (SearchActivity) getActivity();
            }
            activity = (SearchActivity) getActivity();
        }

        @Override
        public int getCount() {
            // The row count follows the shared list directly, so it changes as soon as hotkey is
            // refilled.
            return hotkey.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                ViewHolder holder;
                // Only newly inflated rows get a holder and a click listener. Recycled rows reuse
                // both through the view tag.
                if (view == null) {
                    view = mInflater.inflate(R.layout.listitem_hotkey, null);
                    holder = new ViewHolder();
                    holder.key = (TextView) view.findViewById(R.id.item_hotkeys);
                    view.setTag(holder);
                    // The listener reads strkey from the holder at click time. A recycled row
                    // therefore searches for the keyword it shows now, not the one it was created
                    // with.
                    final ViewHolder clickHolder = holder;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.doSearch(clickHolder.strkey);
                        }
                    });
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                String key = hotkey.get(i);
                // strkey is updated together with the label so the click target always matches the
                // visible text.
                holder.strkey = key;
                holder.key.setText(key);

            } catch (Exception e) {

            }
            return view;
        }

        class ViewHolder {
            TextView key;
            String strkey;
        }
    }

    /**
     * Adapter for recent-search rows. Each row's label and click target are set in
     * ViewHolder.update.
     */
    class HistoryAdapter extends BaseHolderAdapter<SearchHistory, HistoryAdapter.ViewHolder> {

        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected HistoryAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View contentView = inflater.inflate(R.layout.listitem_history, null);
            ViewHolder viewHolder = new ViewHolder(contentView);
            return viewHolder;
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, int position) {

        }

        class ViewHolder extends BaseHolderAdapter.ViewHolder {
            private final TextView name;
            private SearchHistory history;

            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.item_hotkeys);
                // Attached once per holder. It reads the history field at click time, so it
                // follows whichever entry the holder was last updated with.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchActivity activity = (SearchActivity) getActivity();
                        // Concatenating with an empty string turns the search name into a String
                        // for doSearch. A null name becomes the text null.
                        activity.doSearch(history.getSearchName() + "");
                    }
                });
            }

            @Override
            public void update(int position) {
                super.update(position);
                // Keeps the entry so the click listener searches for this row's name.
                history = get(position);
                name.setText(history.getSearchName());
            }
        }
    }
}
