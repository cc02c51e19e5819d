/*
 * Lists the messages of one conversation type and lets the user page back through history, copy,
 * delete or preview them. A RoomMessagePresenter built from the intent's "type" extra does the
 * loading and deleting. It reports back through the MessageHistoryView callbacks, which update a
 * ChatMessageAdapter wrapped in a LoadMoreWrapperAdapter. The load-more view's state, switched
 * between 1, 2 and 3, gates paging: scrolling to the top while it is 1 moves it to 2 and asks for
 * the next page. Item positions from the wrapper are reduced by one before they index the message
 * adapter.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.chat.presenter.RoomMessagePresenter;
import com.obvolio.radar.tv.chat.view.MessageHistoryView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ImagePreActivity;
import com.obvolio.radar.tv.ui.adapter.ChatMessageAdapter;
import com.obvolio.radar.tv.ui.adapter.ConversationAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreView;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreWrapperAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtils;
import com.obvolio.radar.tv.util.RxBus;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.List;

public class RoomMessageActivity extends BaseActivity implements MessageHistoryView,
        OnItemClickListener, OnItemLongClickListener {
    private RecyclerView recyclerView;
    private ChatMessageAdapter messageAdapter;
    private RoomMessagePresenter presenter;
    private LinearLayoutManager layoutManager;
    private LoadMoreView loadMoreView;
    private ClipboardManager clipboardManager;

    /**
     * The type is read back in onCreate, with -1 as the default when the extra is missing.
     */
    public static Intent createIntent(Context context, int type) {
        return new Intent(context, RoomMessageActivity.class).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new ChatMessageAdapter(this);
        loadMoreView = new LoadMoreView(this);
        // Starts at state 3, so scrolling cannot trigger a load until setLoading(true) sets state
        // 1.
        loadMoreView.setState(3);
        messageAdapter.setOnItemLongClickListener(this);
        messageAdapter.setOnItemClickListener(this);
        LoadMoreWrapperAdapter wrapperAdapter = new LoadMoreWrapperAdapter(messageAdapter);
        wrapperAdapter.setLoadMoreView(loadMoreView);
        recyclerView.setAdapter(wrapperAdapter);
        addScrollListener();
        int type = getIntent().getIntExtra("type", -1);
        presenter = new RoomMessagePresenter(this, type);
        // The title is looked up by the type's decimal string, e.g. type 2 uses key "2".
        navigationView.setTitle(ConversationAdapter.titleMap.get(String.valueOf(type)));
        // Called last, after the adapters and presenter exist, because its results arrive through
        // the view callbacks below.
        presenter.initSubscriptions();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moving to state 2 before loadMore stops further scroll events at the top from
                // requesting the same page again. Loading resumes only after setLoading(true) sets
                // state 1.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && loadMoreView.getState() == 1) {
                    loadMoreView.setState(2);
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void loadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void showMessages(List<Message> messages) {
        messageAdapter.setItems(messages);
        messageAdapter.notifyDataSetChanged();
        // Scrolls to position messages.size(), toward the end of the list, so the newest messages
        // show after a full replace.
        recyclerView.scrollToPosition(messages.size());
    }

    @Override
    public void setLoading(boolean loading) {
        // true gives state 1, which lets a scroll to the top load more; false gives state 3, which
        // stops paging.
        loadMoreView.setState(loading ? 1 : 3);
    }

    @Override
    public void showHistory(List<Message> messages) {
        // Older messages are inserted in front of the current ones.
        messageAdapter.addItems(0, messages);
        messageAdapter.notifyDataSetChanged();
        // Keeps the reader near the message that was on top before the insert: with 20 older
        // messages added, position 20 is placed at the top edge with no offset.
        layoutManager.scrollToPositionWithOffset(messages.size(), 0);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showMessage(Message message, int position) {
        // Checked before the removal, because the list shrinks afterwards; with 5 items, deleting
        // position 4 posts the update event.
        if (position == messageAdapter.getItems().size() - 1) {
            RxBus.getInstance().post("event_message_update", (Object) null);
        }
        messageAdapter.remove(message);
        messageAdapter.notifyItemRemoved(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initSubscriptions in onCreate.
        presenter.destroy();
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // Wrapper position 3 maps to message index 2, and the same shifted index is passed to
        // deleteMessage.
        final Message message = messageAdapter.getItem(position - 1);
        if (!TextUtils.isEmpty(message.getImage())) {
            // Image messages offer only Delete, so any choice in this dialog deletes.
            DialogUtils.showListDialog(this, null, new String[]{"Delete"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.deleteMessage(message, position - 1);
                }
            });
        } else {
            DialogUtils.showListDialog(this, null, new String[]{"Copy", "Delete"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        String clip = message.getContent();
                        // A non-empty url is appended directly to the content, with no separator.
                        if (!TextUtils.isEmpty(message.getUrl())) {
                            clip += message.getUrl();
                        }
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, clip));
                    } else if (which == 1) {
                        presenter.deleteMessage(message, position - 1);
                    }
                }
            });
        }
        // Always reports the long press as handled.
        return true;
    }

    @Override
    public void onItemClick(View view, final int position) {
        Message message = messageAdapter.getItem(position - 1);
        // Only messages with a non-empty image open the preview; a tap on any other message does
        // nothing.
        if (!TextUtils.isEmpty(message.getImage())) {
            startActivity(ImagePreActivity.createIntent(this, message.getImage()));
        }
    }
}
