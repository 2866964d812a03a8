/*
 * Handles taps on OneSignal push notifications by reading the payload's additional JSON data and
 * opening a matching in-app screen. notificationOpened chooses between three kinds: a plain text
 * message showing the push body, a news item opened in the web screen, or a topic whose numeric
 * type selects a video, web or text screen. Each screen receives a tracking key from string
 * resources. Launches add FLAG_ACTIVITY_NEW_TASK because they start from the held Context, which
 * need not be an Activity.
 */
package at.or.wellarel.notification;

import android.content.Context;
import android.content.Intent;

import at.or.wellarel.R;
import at.or.wellarel.gui.media.TextActivity_;
import at.or.wellarel.gui.media.VideoActivity_;
import at.or.wellarel.gui.media.WebActivity_;
import at.or.wellarel.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotificationHandler implements OneSignal.NotificationOpenedHandler {

    private static final String LOG_TAG = "OneSignalNotificationHandler";

    /**
     * Keys looked up in the push's additional data object.
     */
    private static final String TITLE = "messageTitle";
    private static final String NEWS_ID = "newsId";
    private static final String TOPIC_ID = "topicId";
    private static final String TOPIC_TYPE = "topicType";

    private final Context mContext;

    private enum MessageType {
        TEXT_MESSAGE,
        NEWS_MESSAGE,
        HTML_TOPIC_MESSAGE
    }

    /**
     * Maps the integer sent under topicType to a screen kind.
     */
    private enum TopicType {
        HTML(0), VIDEO(1), TEXT(2), UNKNOWN(3);

        private int mValue;

        TopicType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear scan over the values; an unmatched code such as 7 returns UNKNOWN, so the result
         * is never null.
         */
        public static TopicType parse(int value) {

            for (TopicType type : TopicType.values()) {
                if(type.getValue() == value)
                    return type;
            }
            return UNKNOWN;
        }
    }

    public OneSignalNotificationHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        JSONObject data = result.notification.payload.additionalData;
        // TEXT_MESSAGE with the push body stays the choice whenever the data holds neither a news
        // id nor both topic keys.
        MessageType messageType = MessageType.TEXT_MESSAGE;
        String title = null;
        String message = result.notification.payload.body;
        String newsId = null;
        String topicId = null;
        TopicType topicType = null;

        if(data != null) {

            try {
                title = data.has(TITLE) ? data.getString(TITLE) : null;

                // A news id wins when topic keys are also present; a topic needs both topicId and
                // topicType.
                if (data.has(NEWS_ID)) {
                    newsId = data.getString(NEWS_ID);
                    messageType = MessageType.NEWS_MESSAGE;
                } else if(data.has(TOPIC_ID) && data.has(TOPIC_TYPE)) {
                    topicId = data.getString(TOPIC_ID);
                    topicType = TopicType.parse(data.getInt(TOPIC_TYPE));
                    messageType = MessageType.HTML_TOPIC_MESSAGE;
                }

            } catch (JSONException e) {
                // Values read before a failure stay set; a non-numeric topicType read after
                // topicId leaves messageType at TEXT_MESSAGE, so the body is shown as text.
                Log.e(LOG_TAG, "Could not parse OneSignal notification contents.", e);
            }
        }

        // Missing or unparsed titles fall back to a default title string resource.
        if(title == null)
            title = mContext.getResources().getString(R.string.push_message_default_title);

        switch (messageType) {
            case TEXT_MESSAGE:
                openText(title, message);
                break;
            case NEWS_MESSAGE:
                openNews(title, newsId);
                break;
            case HTML_TOPIC_MESSAGE:
                openTopic(topicType, title, topicId);
                break;
            default:
                // no implementation
                break;
        }
    }

    private void openText(String title, String message) {
        String trackingKey = mContext.getString(R.string.ga_keyword_topics_detail_text);
        TextActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).mTitle(title).mMessage(message)
                .mTrackingKey(trackingKey).start();
    }

    private void openNews(String title, String newsId) {
        String trackingKey = mContext.getString(R.string.ga_keyword_news_detail);
        // The news id is passed as the URL the web screen loads.
        WebActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).mTitle(title).mUrl(newsId)
                .mTrackingKey(trackingKey).start();
    }

    private void openTopic(TopicType topicType, String title, String topicId) {

        Intent intent = null;

        // topicType is non-null here because HTML_TOPIC_MESSAGE is set only together with a parsed
        // type; UNKNOWN reaches default and leaves intent null, so nothing opens.
        switch (topicType) {
            case VIDEO:
                String trackingKeyVideo = mContext.getString(R.string.ga_keyword_topics_detail_video);
                // The topic id becomes the video path, URL or message text of the chosen screen.
                intent = VideoActivity_.intent(mContext).mTrackingKey(trackingKeyVideo).mVideoPath(topicId).get();
                break;
            case HTML:

                String trackingKeyWeb = mContext.getString(R.string.ga_keyword_topics_detail_website);
                intent = WebActivity_.intent(mContext).mTrackingKey(trackingKeyWeb).mUrl(topicId).mTitle(title).get();
                break;
            case TEXT:
                String trackingKeyText = mContext.getString(R.string.ga_keyword_topics_detail_text);
                intent = TextActivity_.intent(mContext).mTrackingKey(trackingKeyText).mMessage(topicId).get();
                break;
            default:
                // no implementation
                break;
        }

        if(intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
