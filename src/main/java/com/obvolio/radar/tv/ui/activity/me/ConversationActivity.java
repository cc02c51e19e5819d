/*
 * Lists message conversations, each row identified by a numeric type string, and lets the user
 * open, delete or mark them read. ChatPresenter is created with this activity as its MessageView,
 * subscribes in onCreate and is destroyed in onDestroy. It pushes the whole list through
 * showMessages, single removals through showMessage, and read-state changes through
 * showUnreadCount or onLoadFinished. The activity is also the navigation callback, where the
 * right-hand button asks the presenter to mark everything read, and the listener for row clicks
 * and long presses.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.chat.presenter.ChatPresenter;
import com.obvolio.radar.tv.chat.view.MessageView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.ConversationAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtils;
import com.obvolio.radar.tv.util.ToastUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ConversationActivity extends BaseActivity implements MessageView, NavigationView.NavigationClickCallback, OnItemClickListener, OnItemLongClickListener {

    private RecyclerView recyclerView;
    private ConversationAdapter adapter;
    private ChatPresenter presenter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.message));
        navigationView.setRightText("Read all");
        navigationView.setClickCallback(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.iv_no_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.conversation_divider_color))
                .sizeResId(R.dimen.divider_height)
                .build());
        presenter = new ChatPresenter(this);

        // Subscriptions start only after the adapter is attached, because presenter callbacks
        // write into it.
        presenter.initSubscriptions();
    }


    @Override
    public void showError(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void showMessages(List<Message> messages) {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        // A null or empty list shows the placeholder image and leaves the list blank.
        if (messages == null || messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished() {
        for (Message message : adapter.getItems()) {
            // Each loaded item gets the current local time in milliseconds, as a string, as its
            // read time, and then all rows redraw.
            message.setRead_time(String.valueOf(System.currentTimeMillis()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(Message message, int msgType) {
        adapter.remove(message);
        adapter.notifyItemRemoved(msgType);
        // Emptiness is checked after the removal, so deleting the last item shows the placeholder.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnreadCount(Integer msgType) {
        // Types are compared as strings, so msgType 3 matches items whose type is "3"; each match
        // gets a fresh read time, and only that row is redrawn.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Message message = adapter.getItems().get(i);
            if (message.getType().equals(String.valueOf(msgType))) {
                message.setRead_time(String.valueOf(System.currentTimeMillis()));
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        presenter.markAllRead();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's type string is parsed as an int for the room screen; a non-numeric type would
        // throw NumberFormatException.
        startActivity(RoomMessageActivity.createIntent(this, Integer.parseInt(adapter.getItem(position).getType())));
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // Shows a one-option dialog with no title; choosing Delete passes both the item and its
        // position to the presenter.
        DialogUtils.showListDialog(this, null, new String[]{"Delete"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteMessage(adapter.getItem(position), position);
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the presenter created in onCreate.
        presenter.destroy();
    }
}
