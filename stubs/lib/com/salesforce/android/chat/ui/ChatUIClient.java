// Stand-in for Salesforce Chat UI's client (not served here): no chat session ever starts.
package com.salesforce.android.chat.ui;

public class ChatUIClient {
    public void endChatSession() {
    }
}
