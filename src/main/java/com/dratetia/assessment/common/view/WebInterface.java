/*
 * Bridges JavaScript running in a WebView to the app's event bus. init registers an instance under
 * a fixed name, and page scripts call postMessage with a JSON string holding a type and a data
 * object. Gson maps the type onto a MessageType constant, that constant builds the matching
 * MessageData subclass from the data object, and the result is posted on the default EventBus for
 * subscribers. Text that fails to parse, or a message without a type, is logged or dropped and
 * nothing is posted.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dratetia.assessment.utils.DebugLog;

public class WebInterface {
  private static final String TAG = WebInterface.class.getSimpleName();

  /**
   * One Gson instance per bridge object, used for every incoming message.
   */
  private Gson gson = new Gson();

  /**
   * Private, so instances come only from init.
   */
  private WebInterface() {
  }

  @SuppressLint("AddJavascriptInterface")
  public static void init(WebView webView) {
    // Scripts in the page reach postMessage through the name "DratetiaJsInterface".
    webView.addJavascriptInterface(new WebInterface(), "DratetiaJsInterface");
  }

  /**
   * Called by the WebView from page scripts on a thread the WebView owns rather than the UI
   * thread, and the event is posted from that same thread.
   */
  @JavascriptInterface
  public void postMessage(String message) {

    DebugLog.logDebug(TAG, message);

    BridgeMessage bridgeMsg;
    try {
      // JsonParseException covers malformed JSON, which is logged and ignored.
      bridgeMsg = gson.fromJson(message, BridgeMessage.class);
    } catch (JsonParseException e) {
      DebugLog.logDebug(TAG, "Unparseable bridge message");
      return;
    }
    if (bridgeMsg == null || bridgeMsg.type == null) {
      return;
    }
    // The enum constant itself chooses and builds the payload class, so supporting a new message
    // type only requires a new constant.
    de.greenrobot.event.EventBus.getDefault().post(bridgeMsg.type.create(bridgeMsg));
  }

  /**
   * Creates message data objects from received bridge messages.
   */
  private interface MessageHandler {
    /**
     * Creates a message based on the bridge object input.
     *
     * @param bridgeMessage The source bridge message to process.
     * @return A non-null reference to the created object.
     */
    @NonNull
    MessageData create(@NonNull BridgeMessage bridgeMessage);
  }

  /**
   * Enumeration of message types for processing received JS bridge messages. Combining the {@link MessageHandler}
   * contract makes this type a single centralized source for data message processing.
   */
  private enum MessageType implements MessageHandler {
    /**
     * Gson matches enum constants by name, so these lower-case names must equal the type strings
     * that scripts send.
     */
    init {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new InitData(msg.data);
      }
    },

    highlight {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new HighlightData(msg.data);
      }
    },

    glossary {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new GlossaryData2(msg.data);
      }
    },

    info {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new InfoData(msg.data);
      }
    },

    scroll {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new ScrollData(msg.data);
      }
    },

    xref {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new XrefData(msg.data);
      }
    },

    embedded {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new EmbeddedData(msg.data);
      }
    },

    audio {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new AudioData(msg.data);
      }
    },

    video {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new VideoData(msg.data);
      }
    },

    image {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new ImageData(msg.data);
      }
    },

    brix {
      @Override public MessageData create(@NonNull BridgeMessage msg) {
        return new BrixData(msg.data);
      }
    },
  }

  /**
   * Filled by Gson from the top-level type and data fields of each message.
   */
  private static class BridgeMessage {
    public MessageType type;
    public JsonObject data;
  }

  /**
   * Common base type posted on the bus; subscribers tell messages apart by subclass. The
   * constructor keeps nothing from the data.
   */
  public static class MessageData {
    public MessageData(JsonObject data) {
    }
  }

  public static class InitData extends MessageData {

    public InitData(JsonObject data) {
      super(data);
    }
  }

  public static class HighlightData extends MessageData {
    public HighlightData(JsonObject data) {
      super(data);
    }
  }

  public static class GlossaryData2 extends MessageData {
    public GlossaryData2(JsonObject data) {
      super(data);
    }
  }


  public static class InfoData extends MessageData {
    public InfoData(JsonObject data) {
      super(data);
    }
  }

  public static class ScrollData extends MessageData {
    public ScrollData(JsonObject data) {
      super(data);
    }
  }

  public static class XrefData extends MessageData {
    public XrefData(JsonObject data) {
      super(data);
    }
  }

  public static class EmbeddedData extends MessageData {
    public EmbeddedData(JsonObject data) {
      super(data);
    }
  }

  public static class AudioData extends MessageData {
    public AudioData(JsonObject data) {
      super(data);

      String url = data.getAsJsonPrimitive("url").getAsString();
    }
  }

  public static class VideoData extends MessageData {
    public VideoData(JsonObject data) {
      super(data);

      // Only the first entry of sources is read; a missing sources field or an empty array leaves
      // the url null.
      JsonElement sourcesEl = data.get("sources");
      JsonArray sourcesArr = sourcesEl != null ? sourcesEl.getAsJsonArray() : null;
      JsonObject videoSource = sourcesArr != null && sourcesArr.size() > 0 ? sourcesArr.get(0).getAsJsonObject() : null;
      String url = videoSource != null ? videoSource.get("url").getAsString() : null;
    }
  }

  public static class ImageData extends MessageData {
    public ImageData(JsonObject data) {
      super(data);

      String url = data.get("url").getAsString();
      // The caption is optional and stays null when absent, while url is read directly.
      JsonElement captionEl = data.get("caption");
      String caption = captionEl != null ? captionEl.getAsString() : null;
    }
  }

  public static class BrixData extends MessageData {
    public BrixData(JsonObject data) {
      super(data);

      String type = data.get("action").getAsString();
      // The response object is optional; when it is absent, doScoreProcessing stays false and
      // timestamp stays null.
      JsonObject responseObj = data.getAsJsonObject("response");
      if (responseObj != null) {
        boolean correctness = responseObj.get("correctness").getAsBoolean();
        int attempts = responseObj.get("attempts").getAsInt();
        this.doScoreProcessing = responseObj.get("doScoreProcessing").getAsBoolean();
        JsonObject payloadObj = responseObj.getAsJsonObject("payload");
        JsonObject dataObj = payloadObj != null ? payloadObj.getAsJsonObject("data") : null;
        // The timestamp comes from response.payload.data and is null when payload or its data
        // object is missing.
        this.timestamp = dataObj != null ? dataObj.get("timestamp").getAsString() : null;
      }
    }

    /**
     * Public so bus subscribers can read the values parsed from the response object.
     */
    public String timestamp;
    public boolean doScoreProcessing;
  }
}
