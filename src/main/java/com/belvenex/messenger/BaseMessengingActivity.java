/*
 * Base screen for one messenger conversation, chosen by the launching intent's data URI. onCreate
 * drops the first path segment, takes the topic from the "topic" query parameter or joins the
 * remaining segments with "-", and joins them with "/" for the route. It finishes early with fewer
 * than two remaining segments or no daos. Otherwise preCreate runs, then the list, optional text
 * bar and canned prompts are wired, onPrepare is called, and the topic's notification flags are
 * cleared. onResume and onPause forward to the adapter created during that wiring.
 */
package com.belvenex.messenger;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.belvenex.common.AppState;
import com.belvenex.common.dao.Daos;
import com.belvenex.common.dao.MessengerDao;
import com.belvenex.common.dao.Notifications;
import com.belvenex.common.dao.NotificationsDao;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.renderer.ArrayListAdapter;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.widget.ShrinkableLinearLayoutManager;
import com.belvenex.messenger.behavior.MessengerSendButton;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessengingActivity extends AppCompatActivity {

    public final LogUtil log = LogUtil.tagOf(getClass());

    protected String topic;

    protected String route;

    protected MessengerDao dao;

    protected MessengerAdapter adapter;

    protected EditText message;

    protected TextView touchFeedback;

    protected RecyclerView canned_prompt;

    /**
     * Read only when the views are wired, so setMessageBar must be called before then, for example
     * in preCreate.
     */
    private boolean messageBar = true;

    /**
     * Called once the adapter and views exist, near the end of the wiring runnable.
     */
    protected abstract void onPrepare();

    /**
     * Runs before the wiring looks up message_list, touch_feedback and text_bar without null
     * checks, so the layout holding them must be in place by the time this returns.
     */
    protected abstract void preCreate(Bundle savedInstanceState);

    public void setMessageBar(boolean messageBar) {
        this.messageBar = messageBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // For example, path /chat/shop/42 with no query gives segments [shop, 42], topic "shop-42"
        // and route "shop/42".
        List<String> segs = new ArrayList<String>(getIntent().getData().getPathSegments());
        topic = getIntent().getData().getQueryParameter("topic");

        if (!segs.isEmpty()) segs.remove(0);
        if (topic == null) {
            topic = TextUtils.join("-", segs);

            log.d("Warning, topic not found, use %s", topic);
            Crashlytics.log("Topic not found use " + topic);

        }
        final Daos daos = AppState.daos();
        // The segment-count check counts what remains after the first segment was dropped.
        if (segs.size() < 2 || topic == null || daos == null) {

            log.w("Could not open MessengingActivity due to segs=%s topic=%s daos is null?=%s", TextUtils.join("/", segs), topic, daos == null);
            finish();
        } else {
            route = TextUtils.join("/", segs);
            preCreate(savedInstanceState);
            // onCreate already runs on the UI thread, so runOnUiThread executes this at once,
            // before onCreate returns.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    RecyclerView message_list = (RecyclerView) findViewById(R.id.message_list);
                    // Reverse layout draws position 0 at the bottom, and the adapter lists newest
                    // first, so the newest message sits at the bottom.
                    message_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, true));
                    adapter = new MessengerAdapter(BaseMessengingActivity.this, topic, route);
                    message_list.setAdapter(adapter);

                    final CannedPromptAdapter cpa = getCannedPromptAdapter();

                    canned_prompt = (RecyclerView) findViewById(R.id.canned_prompt);
                    if (canned_prompt != null) canned_prompt.setVisibility(View.GONE);
                    touchFeedback = (TextView) findViewById(R.id.touch_feedback);
                    touchFeedback.setVisibility(View.GONE);
                    View textbar = findViewById(R.id.text_bar);
                    textbar.setVisibility(messageBar ? View.VISIBLE : View.GONE);
                    if (messageBar) {

                        ImageView send = (ImageView) findViewById(R.id.send);
                        message = (EditText) findViewById(R.id.text_message);
                        message.setText(null);

                        // Recorder callbacks drive touchFeedback: countdown numbers appear while
                        // counting, a "speak" prompt shows at start, and the view is hidden on
                        // stop.
                        new MessengerSendButton() {
                            @Override
                            public SVMRecorder getRecorder() {
                                return new SVMRecorder(BaseMessengingActivity.this, adapter, 10) {
                                    @Override
                                    public void onCountDown(int c) {
                                        touchFeedback.setText("" + c);
                                        touchFeedback.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    protected void onStartRecording() {
                                        touchFeedback.setText(getString(R.string.activity_messenging__speak));
                                    }

                                    @Override
                                    protected void onStopRecording(boolean send) {
                                        touchFeedback.setVisibility(View.GONE);
                                    }

                                };
                            }
                        }.sendTextAndVoiceBehavior(send, message, adapter);

                        if (canned_prompt != null) {
                            // With no canned prompts, the canned_text control is hidden. Otherwise
                            // tapping it toggles the prompt list.
                            if (cpa == null || cpa.getItemCount() == 0) {
                                findViewById(R.id.canned_text).setVisibility(View.GONE);
                            } else {
                                canned_prompt.setLayoutManager(new ShrinkableLinearLayoutManager(BaseMessengingActivity.this));
                                canned_prompt.setAdapter(cpa);
                                findViewById(R.id.canned_text).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        canned_prompt.setVisibility((canned_prompt.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                                    }
                                });

                            }
                        }


                    }
                    onPrepare();


                    // Opening the conversation clears flag bits 8 and 4 and the stored messages on
                    // the topic's notification row. For example, flags 13 become 1.
                    NotificationsDao dao = daos.daoSession.getNotificationsDao();
                    Notifications n = dao.load(topic);
                    if (n != null && n.getFlags() != null) {
                        int f = n.getFlags();
                        f &= ~8;
                        f &= ~4;
                        n.setFlags(f);
                        n.setMessages(null);
                        dao.insertOrReplace(n);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();
    }


    protected abstract CannedPromptAdapter getCannedPromptAdapter();


    /**
     * getStrings is called from this constructor, before any subclass field initialisers run, so
     * it must not rely on them.
     */
    public abstract class CannedPromptAdapter extends ArrayListAdapter<String> {

        public CannedPromptAdapter(Activity ctx) {
            super(ctx);
            for (String s : getStrings()) {
                insert(s);
            }
        }

        @Override
        public RendererVH<String> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RendererVH<String>(parent, R.layout.vh_canned_prompt) {
                TextView text = (TextView) itemView;

                @Override
                public void render(Activity a, final String n) {
                    text.setText(n);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTextSelected(n);
                        }
                    });
                }
            };
        }

        public abstract String[] getStrings();

        public abstract void onTextSelected(String text);

    }


}
