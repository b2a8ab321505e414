// Stand-in for the customer-chat SDK (Meiqia), which is not served: it keeps the client info it is
// given in memory, has no unread messages, and reports that no agent is online when a chat is opened.
package stub.chat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {

    public interface InitCallback {
        void onSuccess(String clientId);
    }

    public interface UnreadCallback {
        void onSuccess(int count);
    }

    public interface ConversationCallback {
        void onNoAgent();
    }

    private static ChatClient instance;
    private final Map<String, Map<String, String>> clientInfos = new HashMap<>();

    public static synchronized ChatClient getInstance(Context context) {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /** Callbacks run on the calling thread before the call returns. */
    public void init(String appKey, InitCallback callback) {
        callback.onSuccess("local-client");
    }

    public void setClientInfo(String customizedId, Map<String, String> info) {
        clientInfos.put(customizedId, new HashMap<>(info));
    }

    public void getUnreadCount(String customizedId, UnreadCallback callback) {
        callback.onSuccess(0);
    }

    public void openConversation(Context context, String customizedId, Map<String, String> info, ConversationCallback callback) {
        callback.onNoAgent();
    }
}
