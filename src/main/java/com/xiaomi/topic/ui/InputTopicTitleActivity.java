/*
 * Entry screen for a new topic name. Confirm first searches existing topics for the typed name
 * through TopicTitleSearchTask, showing matches in the list, and later leads through
 * TopicCategoryActivity and CreateTopicActivity. The step field chooses what confirm does, and
 * onActivityResult chains the two child screens. RESULT_OK goes back to the caller only once a
 * topic is created.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.adapter.PlayBarAdapter;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class InputTopicTitleActivity extends ListActivity implements View.OnClickListener{

    /**
     * Taken once from CommonApplication.nextSequence() when the class loads.
     */
    public static final int requestCode = CommonApplication.nextSequence();
    TextView confirmButton;
    EditText topicNameInput;
    ImageView clearButton;
    ListView resultList;
    TextView nameHintView;
    FrameLayout warningHint;
    TopicApi dataManager;
    PlayBarAdapter adapter;
    ImageLoader imageLoader;
    final List<TopicInfo> topics = new ArrayList<TopicInfo>();
    /**
     * Confirm runs the title search at step 1 and opens the category picker at steps 3 and 4; any
     * other value makes it do nothing.
     */
    int step = 1;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TopicCategoryActivity.defaultCount serves as the category picker's request code. On
        // success, the trimmed name and the chosen category are passed on; a cancel leaves the
        // user on this screen.
        if(requestCode == TopicCategoryActivity.defaultCount) {
            if(resultCode == RESULT_OK) {
                Intent createTopicIntent = new Intent(this, CreateTopicActivity.class);
                createTopicIntent.putExtra("topic_name", topicNameInput.getText().toString().trim());
                createTopicIntent.putExtra("selected_category",
                        data.getSerializableExtra("current_selected_item"));
                startActivityForResult(createTopicIntent, CreateTopicActivity.REQUEST_CODE);
            }
        } else if(requestCode == CreateTopicActivity.REQUEST_CODE) {
            // A created topic closes this screen with RESULT_OK; any other result reopens the
            // category picker so another category can be chosen.
            if(RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            } else {
                startActivityForResult(new Intent(this, TopicCategoryActivity.class),
                        TopicCategoryActivity.defaultCount);
            }
        }
    }

    public void onClick(View v) {
        if(R.id.back == v.getId()) {
            finish();
        } else if(R.id.confirm == v.getId()) {
            if(step == 1) {
                // A name of only spaces trims to empty and is refused with a toast.
                if(TextUtils.isEmpty(topicNameInput.getText().toString().trim())) {
                    Toast.makeText(this, R.string.null_topic_name, Toast.LENGTH_SHORT).show();
                } else {
                    TopicTitleSearchTask task = new TopicTitleSearchTask(this);
                    task.execute();
                }
            } else if(step == 3 || step == 4) {
                startActivityForResult(new Intent(this, TopicCategoryActivity.class),
                        TopicCategoryActivity.defaultCount);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, "common_image_cache"));
        setContentView(R.layout.input_topic_title_activity);

        confirmButton = (TextView)findViewById(R.id.confirm);
        confirmButton.setTextAppearance(this, R.style.search_hint_style);
        topicNameInput = (EditText)findViewById(R.id.topic_name);
        clearButton = (ImageView)findViewById(R.id.clear_input);

        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);

        dataManager = new TopicApi(this);
        // The watcher is added before the prefilled text is set, so it also sees the text taken
        // from input_state_create_key.
        topicNameInput.addTextChangedListener(new TitleTextWatcher(this));
        topicNameInput.setText(getIntent().getStringExtra("input_state_create_key"));
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        // Limits the field to 14 characters, whether typed or pasted.
        topicNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        adapter = new PlayBarAdapter(this, topics, imageLoader);
        resultList = getListView();
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(adapter);
        warningHint = (FrameLayout)findViewById(R.id.warning_hint);
        nameHintView = (TextView)findViewById(R.id.name_hint);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
        // The offset keeps header rows out of the index, and the bounds check ignores taps outside
        // topics.
        int actualPosition = position - listView.getHeaderViewsCount();
        if(actualPosition >= 0 && actualPosition < topics.size()) {
            PostListActivity.launch(this, topics.get(actualPosition));
        }
    }
}
