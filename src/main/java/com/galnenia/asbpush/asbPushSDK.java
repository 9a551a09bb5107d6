/*
 * Bridges Android push messaging between Firebase, a push server and a Unity game, with all state
 * held in static fields. asbPushInitialize must run first: it picks the server URL, stores the
 * IDs, sets up Firebase from resolved JSON parameters, and posts a registration with the device
 * token. A non-empty reply to that registration sets m_Init, and only then are first-launch and
 * login requests that were deferred sent on. Incoming messages, and the extras of a launch from a
 * tapped notification, go to the listener and to a Unity GameObject. Tapped launches also report
 * delivery, repeat and A/B-test opens to the server.
 */
package com.galnenia.asbpush;

import android.app.Activity;
import android.content.Context;

import com.galnenia.asbpush.utils.AP_Constants;
import com.galnenia.asbpush.utils.Debug;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvatra.xypay.SdkHttpListener;
import com.ixvatra.xypay.SdkHttpTask;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one configuration serves the whole process. Every post reads
 * m_asbPushServerURL, m_Activity, m_ServiceID and m_GalneniaID as they stand at call time.
 */
public class asbPushSDK {
    public static Activity m_Activity = null;
    /**
     * Set from the ProjectId parameter only when this class creates the Firebase app. It stays
     * empty if an app already existed, and unRegister passes it to deleteToken.
     */
    private static String authorizedEntity = "";
    /**
     * Endpoint URIs from AP_Constants are appended to this by plain string concatenation, so any
     * value set here must join correctly with them.
     */
    private static String m_asbPushServerURL= "";
    /**
     * Target GameObject name for UnityPlayer.UnitySendMessage in onTokenRefresh and
     * onMessageReceived.
     */
    public static String m_UnityName = "";
    public static int m_ServiceID = 0;
    /**
     * Sent as the service user ID with every post; when it is null or empty,
     * SendRegistrationToServer returns without posting, so m_Init cannot become true.
     */
    public static String m_GalneniaID = "";
    public static int m_LanguageID = 0;

    public static MessageListener m_MessageListener = null;

    /**
     * Becomes true only inside the registration response handler, on a non-empty reply; nothing in
     * this class sets it back to false.
     */
    private static boolean m_Init = false;
    /**
     * Set when the first-launch event is requested before m_Init; the registration response
     * handler replays it, and asbPushCustomEvent clears it once it posts.
     */
    private static boolean m_NeedFirstLaunch = false;
    /**
     * Set when asbPushLogin is called before m_Init; replayed after registration succeeds and
     * cleared by asbPushLogin once it posts.
     */
    private static boolean m_NeedLogin = false;

    public interface MessageListener {
        // Called when message is received.
        void onMessageReceived(String _data);
    }
    public static boolean isInit() {
        return m_Init;
    }

    /**
     * Same as the full overload with no MessageListener, so messages reach only the Unity
     * GameObject.
     */
    public static void asbPushInitialize(
        Activity _activity
        , String _unityName
        , int _serviceID
        , String _galneniaID
        , int _languageID
        , boolean _isDebugServer
        , boolean _isDebug
    ){
        asbPushInitialize(
            _activity
            , _unityName
            , _serviceID
            , _galneniaID
            , _languageID
            , _isDebugServer
            , _isDebug
            ,null
        );
    }

    public static void asbPushInitialize(
        Activity _activity
        , String _unityName
        , int _serviceID
        , String _galneniaID
        , int _languageID
        , boolean _isDebugServer
        , boolean _isDebug
        , MessageListener _callback
    ){
        // Debug有効無効の設定
        Debug.SetDebug(_isDebug);

        // ServerURLの設定
        m_asbPushServerURL = (_isDebugServer)
            ?AP_Constants.GALNENIA_PUSH_SERVER_URL_TEST
            :AP_Constants.GALNENIA_PUSH_SERVER_URL;

        // Kept because every SdkHttpTask in this class is constructed with this activity.
        m_Activity = _activity;

        // ActivityよりApplicationContextの取得
        Context context = _activity.getApplicationContext();
        // IDs are stored before the parameter check, so they keep their values even when
        // initialization stops early below.
        m_UnityName = _unityName;
        m_ServiceID = _serviceID;
        m_GalneniaID = _galneniaID;
        m_LanguageID = _languageID;


        // Firebase初期化のためにJsonからパラメータを取得する
        HashMap<String, String> params = ResolveJson.resolve(context);
        // When no Firebase parameters resolve, initialization ends here. No token is fetched,
        // nothing is registered and the listener is not stored, so m_Init stays false and later
        // login or first-launch requests stay deferred.
        if (context == null || params.isEmpty()) {
            return;
        }

        //Firebaseの初期化処理（生成済みのチェック）
        List<FirebaseApp> apps = FirebaseApp.getApps(context);
        // Builds a FirebaseApp only when none exists. A repeat call, or an app created elsewhere,
        // reuses the existing default app, and the options from params are then ignored.
        if(apps.isEmpty()){
            authorizedEntity = params.get("ProjectId");

            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(params.get("ApiKey"));
            builder.setApplicationId(params.get("ApplicationId"));
            builder.setDatabaseUrl(params.get("DatabaseUrl"));
            builder.setGcmSenderId(params.get("GcmSenderId"));
            FirebaseOptions options = builder.build();

            FirebaseApp.initializeApp(context, options);
        }else{
            // FirebaseApp.getInstance returns the default app; the log only names it.
            Debug.Log("GalneniaPushInitialize: Firebase AppAlready Exist Name = " + FirebaseApp.getInstance().getName());
        }

        //FirebaseのInstance IDを取得する
        String DeviceToken = GetFirebaseDeviceToken();

        // An empty token means none is available yet. Registration then waits for onTokenRefresh
        // to deliver one.
        if(!DeviceToken.isEmpty()){
            SendRegistrationToServer(DeviceToken);
        }

        // Stored before the tapped-launch check, so the callback receives that payload and every
        // later message.
        m_MessageListener = _callback;

        // Non-null extras on the launching intent are treated as a payload from a tapped
        // notification.
        if (_activity.getIntent().getExtras() != null) {
            // 初回起動に、プッシュ通知のタップで起動されたかチェック
            Debug.Log("GalneniaPushInitialize: Launch by Tapping Push");

            HashMap<String, String> data = new HashMap<String, String>();
            // Each extra is read with Bundle.getString, which yields null for values that are not
            // strings, so such keys map to null in data.
            for (String key : _activity.getIntent().getExtras().keySet()) {
                data.put(key, _activity.getIntent().getExtras().getString(key));
            }

            if (data != null && data.size() > 0) {
                Debug.Log("GalneniaPushInitialize: data = " + data);

                if(m_MessageListener != null){
                    // The listener receives the map's toString form, for example {delivery_id=12},
                    // not JSON.
                    m_MessageListener.onMessageReceived(data.toString());
                }
                // These open reports are posted right away; they neither check m_Init nor wait for
                // the registration reply.
                SendParameter(data);
            }
        }
    }
    /**
     * Runs on a new thread because deleteInstanceId and deleteToken block on network work. An
     * IOException is only printed. It changes no field here and sends nothing to the push server.
     */
    public static void unRegister()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseApp app = FirebaseApp.getInstance();
                    FirebaseInstanceId.getInstance(app).deleteInstanceId();
                    FirebaseInstanceId.getInstance(app).deleteToken(authorizedEntity, "GCM");
                } catch (IOException e) { e.printStackTrace(); }
            }
        }).start();
    }
    // Firebaseのデバイストークンを取得
    public static String GetFirebaseDeviceToken(){
        // getToken gives null until an instance ID token exists; mapping that to an empty string
        // lets callers test with isEmpty.
        String token = FirebaseInstanceId.getInstance().getToken();
        if(token == null)
            token = "";
        return token;
    }
    /**
     * Overrides the URL chosen by the debug-server flag; a later asbPushInitialize replaces it
     * again.
     */
    public static void SetasbPushServerURL(String _url)
    {
        m_asbPushServerURL = _url;
    }
    //Token更新時に通知するメソッド
    public static void onTokenRefresh(String _token) {
        // Unity is told first; the server registration that follows is skipped if m_GalneniaID is
        // still empty.
        UnityPlayer.UnitySendMessage(m_UnityName, "onTokenRefresh", _token);
        SendRegistrationToServer(_token);
    }

    // プッシュ通知ユーザデータの更新用関数
    public static void asbPushUserDataRefresh(String _galneniaID)
    {
        // The new ID is stored whether or not initialization has finished. Before m_Init, it is
        // first sent by a later onTokenRefresh or initialization.
        Debug.Log("asbPushUserDataRefresh _galneniaID = " + _galneniaID);

        m_GalneniaID = _galneniaID;

        // Re-registers only after a first successful registration; earlier, the log is the only
        // effect.
        if(m_Init) {
            //FirebaseのInstance IDを取得する
            String DeviceToken = GetFirebaseDeviceToken();

            if(!DeviceToken.isEmpty()){
                SendRegistrationToServer(DeviceToken);
            }
        } else {
            Debug.Log("asbPushUserDataRefresh Not Init");
        }
    }

    //サーバに端末のトークンを送信するメソッド
    public static void SendRegistrationToServer(final String _token)
    {
        // Without a user ID nothing is posted, which keeps m_Init false and leaves deferred events
        // waiting.
        if(m_GalneniaID == null || m_GalneniaID.isEmpty())
        {
            return ;
        }

        // URL生成
        String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_USER_URI;

        // JSON生成
        JSONObject postParams = new JSONObject();
        // If put throws JSONException, the error is printed and the post still goes out with the
        // fields added so far.
        try {
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_SERVICE_ID, m_ServiceID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_SERVICE_USER_ID, m_GalneniaID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_LANGUAGE_ID, m_LanguageID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_USER_PARAM_DEVICE_TOKEN, _token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Debug.Log("sendRegistrationToServer postParams = " + postParams);
        Debug.Log("sendRegistrationToServer url = " + url);

        // アクセス開始
        SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
        // doPost takes the listener, the JSON body and the URL; this handler is the only place
        // that sets m_Init.
        httpTask.doPost(new SdkHttpListener() {
            public void onCancelled() {
            }

            public void onResponse(String response) {
                Debug.Log("sendRegistrationToServer onResponse=" + response);
                // Any non-empty body counts as success; the reply is not parsed.
                if (response == null || response.length() == 0) {
                    Debug.Log("sendRegistrationToServer fail");
                } else {
                    // 初期化済みフラグをtrueに
                    m_Init = true;

                    Debug.Log("sendRegistrationToServer Success");
                    // m_Init is already true at this point, so the replayed calls pass their
                    // guards and post instead of deferring again.
                    if(m_NeedFirstLaunch) {
                        asbPushCustomEvent(AP_Constants.EVENT_ID_FIRST);
                    }
                    if(m_NeedLogin) {
                        asbPushLogin();
                    }
                }
            }
        }, postParams, url);
    }

    //通知を受け取った際に呼び出すメソッド
    public static void onMessageReceived(RemoteMessage _remoteMessage) {
        // init済みかチェック
        if(!m_Init) {
            // Messages that arrive before registration succeeds are dropped, not queued.
            Debug.Log("onMessageReceived Not Init");
            return;
        }

        // データを取り出す
        Map<String, String> data = _remoteMessage.getData();

        // Only the data payload is forwarded; a message with an empty data map produces no
        // callback.
        if (data != null && data.size() > 0) {
            Debug.Log("Received a new message body: " + data);

            if(m_MessageListener != null){
                m_MessageListener.onMessageReceived(data.toString());
            }
            // Unity receives the same map toString text as the listener.
            UnityPlayer.UnitySendMessage(m_UnityName, "onMessageReceived", data.toString());
        }
    }

    /**
     * Each recognised key triggers its own post independently, so one payload can produce up to
     * three open reports.
     */
    private static void SendParameter(final Map<String, String> _data) {
        String deliveryID = _data.get("delivery_id");
        if (deliveryID != null) {
            NotificationOpened(deliveryID);
        }

        String deliveryRepeatID = _data.get("delivery_repeat_id");
        if (deliveryRepeatID != null) {
            // delivery_date is passed on as read and may be null when only delivery_repeat_id is
            // present.
            String deliveryDate = _data.get("delivery_date");
            RepeatNotificationOpened(deliveryRepeatID, deliveryDate);
        }

        String abTestID = _data.get("abtest_id");
        if (abTestID != null) {
            String abKind = _data.get("abtest_kind");
            ABTestOpened(abTestID, abKind);
        }
    }

    /**
     * Reports that a single delivery was opened. The ID is converted with Integer.parseInt; only
     * JSONException is caught here, so a NumberFormatException for null or non-numeric text
     * reaches the caller.
     */
    public static void NotificationOpened(final String _delivery_id) {
        // URL生成
        String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_URI;

        // JSON生成
        JSONObject postParams = new JSONObject();
        try {
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_SERVICE_ID, m_ServiceID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_SERVICE_USER_ID, m_GalneniaID);
            // The delivery ID goes to the server as a JSON number, for example "12" becomes 12.
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_DELIVERY_ID, Integer.parseInt(_delivery_id));
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Debug.Log("NotificationOpened postParams = " + postParams);
        Debug.Log("NotificationOpened url = " + url);

        // アクセス開始
        SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
        httpTask.doPost(new SdkHttpListener() {
            public void onCancelled() {
            }

            public void onResponse(String response) {
                Debug.Log("NotificationOpened onResponse=" + response);
                if (response == null || response.length() == 0) {
                    Debug.Log("NotificationOpened fail");
                } else {
                    Debug.Log("NotificationOpened Success");
                }
            }
        }, postParams, url);
    }

    /**
     * Reports an open for a repeating delivery. Both the repeat ID and the date are sent as JSON
     * integers, so each must be digit-only text within int range.
     */
    public static void RepeatNotificationOpened(final String _delivery_repeat_id, final String _delivery_date) {
        // URL生成
        String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_URI;

        // JSON生成
        JSONObject postParams = new JSONObject();
        try {
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_SERVICE_ID, m_ServiceID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_SERVICE_USER_ID, m_GalneniaID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_DELIVERY_REPEAT_ID, Integer.parseInt(_delivery_repeat_id));
            // The date string is parsed with Integer.parseInt like the IDs, so the value sent is
            // its integer form.
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_DELIVERY_DATE_ID, Integer.parseInt(_delivery_date));
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_DELIVERY_REPEAT_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Debug.Log("RepeatNotificationOpened postParams = " + postParams);
        Debug.Log("RepeatNotificationOpened url = " + url);

        // アクセス開始
        SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
        httpTask.doPost(new SdkHttpListener() {
            public void onCancelled() {
            }

            public void onResponse(String response) {
                Debug.Log("RepeatNotificationOpened onResponse=" + response);
                if (response == null || response.length() == 0) {
                    Debug.Log("RepeatNotificationOpened fail");
                } else {
                    Debug.Log("RepeatNotificationOpened Success");
                }
            }
        }, postParams, url);
    }

    /**
     * Reports an open for an A/B test. The ID is parsed as an int, while the kind is sent as text.
     */
    public static void ABTestOpened(final String _abtest_id, final String _abtest_kind) {
        // URL生成
        String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_OPEN_ABTEST_URI;

        // JSON生成
        JSONObject postParams = new JSONObject();
        try {
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_SERVICE_ID, m_ServiceID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_SERVICE_USER_ID, m_GalneniaID);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_ABTEST_ID, Integer.parseInt(_abtest_id));
            // JSONObject.put with a null value removes the key, so a missing abtest_kind leaves
            // that field out of the body.
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_ABTEST_KIND, _abtest_kind);
            postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_OPEN_ABTEST_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Debug.Log("ABTestOpened postParams = " + postParams);
        Debug.Log("ABTestOpened url = " + url);

        // アクセス開始
        SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
        httpTask.doPost(new SdkHttpListener() {
            public void onCancelled() {
            }

            public void onResponse(String response) {
                Debug.Log("ABTestOpened onResponse=" + response);
                if (response == null || response.length() == 0) {
                    Debug.Log("ABTestOpened fail");
                } else {
                    Debug.Log("ABTestOpened Success");
                }
            }
        }, postParams, url);
    }

    // ログインイベント登録関数
    public static void asbPushLogin()
    {
        // Before initialization the login is only flagged, not queued with its data. The
        // registration handler calls this method again once m_Init is true.
        if(!m_Init) {
            Debug.Log("asbPushLogin Not Init");
            m_NeedLogin = true;
            return;
        } else {
            // URL生成
            String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_URI;

            // JSON生成
            JSONObject postParams = new JSONObject();
            try {
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_ID, m_ServiceID);
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_USER_ID, m_GalneniaID);
                // Login is posted as a generic event with the fixed last-login event ID, to the
                // same endpoint as purchases and custom events.
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_EVENT_ID, AP_Constants.EVENT_ID_LASTLOGIN);
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Debug.Log("LoginWebApi postParams = " + postParams);
            Debug.Log("LoginWebApi url = " + url);

            // アクセス開始
            SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
            httpTask.doPost(new SdkHttpListener() {
                public void onCancelled() {
                }

                public void onResponse(String response) {
                    Debug.Log("LoginWebApi onResponse=" + response);
                    if (response == null || response.length() == 0) {
                        Debug.Log("LoginWebApi fail");
                    } else {
                        Debug.Log("LoginWebApi Success");
                    }
                }
            }, postParams, url);

            // Cleared as soon as the post is started; the reply is not awaited, and a failed reply
            // does not set the flag again.
            m_NeedLogin = false;
        }
    }

    // 購入イベント登録関数
    public static void asbPushPurchase()
    {
        // Unlike login, a purchase requested before initialization is dropped rather than
        // deferred.
        if(!m_Init) {
            Debug.Log("asbPushPurchase Not Init");
            return;
        } else {
            // URL生成
            String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_URI;

            // JSON生成
            JSONObject postParams = new JSONObject();
            try {
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_ID, m_ServiceID);
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_USER_ID, m_GalneniaID);
                // Sent to the shared event endpoint with the fixed last-purchase event ID.
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_EVENT_ID, AP_Constants.EVENT_ID_LASTPURCHASE);
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Debug.Log("PurchaseWebApi postParams = " + postParams);
            Debug.Log("PurchaseWebApi url = " + url);

            // アクセス開始
            SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
            httpTask.doPost(new SdkHttpListener() {
                public void onCancelled() {
                }

                public void onResponse(String response) {
                    Debug.Log("PurchaseWebApi onResponse=" + response);
                    if (response == null || response.length() == 0) {
                        Debug.Log("PurchaseWebApi fail");
                    } else {
                        Debug.Log("PurchaseWebApi Success");
                    }
                }
            }, postParams, url);
        }
    }

    // イベント登録関数
    public static void asbPushCustomEvent(int _eventID)
    {
        // Only the first-launch event is deferred. Any other event ID is posted even while m_Init
        // is false, using whatever IDs and URL are currently stored.
        if(!m_Init && _eventID == AP_Constants.EVENT_ID_FIRST) {
            Debug.Log("asbPushCustomEvent Not Init");
            m_NeedFirstLaunch = true;
            return;
        } else {
            // URL生成
            String url = m_asbPushServerURL + AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_URI;

            // JSON生成
            JSONObject postParams = new JSONObject();
            try {
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_ID, m_ServiceID);
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_SERVICE_USER_ID, m_GalneniaID);
                // The caller's event ID is sent unchanged, so the first-launch, login and purchase
                // IDs from AP_Constants can all arrive through here.
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_EVENT_ID, _eventID);
                postParams.put(AP_Constants.GALNENIA_PUSH_SERVER_REGISTER_EVENT_PARAM_PLATFORM_ID, AP_Constants.PLATFORM_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Debug.Log("PushCustomEventWebApi postParams = " + postParams);
            Debug.Log("PushCustomEventWebApi url = " + url);

            // アクセス開始
            SdkHttpTask httpTask = new SdkHttpTask(m_Activity);
            httpTask.doPost(new SdkHttpListener() {
                public void onCancelled() {
                }

                public void onResponse(String response) {
                    Debug.Log("PushCustomEventWebApi onResponse=" + response);
                    if (response == null || response.length() == 0) {
                        Debug.Log("PurchaseWebApi fail");
                    } else {
                        Debug.Log("PushCustomEventWebApi Success");
                    }
                }
            }, postParams, url);

            // Clears the deferred flag after the first-launch post starts, so the registration
            // handler does not send it a second time.
            if(_eventID == AP_Constants.EVENT_ID_FIRST) {
                m_NeedFirstLaunch = false;
            }
        }
    }
}
