// The page side of the bridge that com.melvitix.webbridge.WVJBWebViewClient speaks.
// Page to app: a message {handlerName, data, callbackId} is queued and a hidden frame goes to
// wvjbscheme://__WVJB_QUEUE_MESSAGE__; the app then reads the queue with _fetchQueue().
// App to page: the app calls _handleMessageFromObjC(json) with a message {handlerName, data} or
// with the answer {responseId, responseData} to a page message.
// The app Base64-decodes the answers a page gives and the data of a plugin command.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function base64(text) {
        return btoa(unescape(encodeURIComponent(text)));
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    // Loads the app's plugin com.melvitix.vx.plugins.<pluginName>, then runs one of its commands.
    function callPlugin(pluginName, command, params, responseCallback) {
        callHandler('PluginHandler', {PluginName: pluginName}, function () {
            callHandler(pluginName, base64(JSON.stringify({Command: command, Params: params})), responseCallback);
        });
    }

    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendQueue);
        sendQueue = [];
        return messageQueueString;
    }

    function _handleMessageFromObjC(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return;
        }
        var handler = messageHandlers[message.handlerName];
        if (!handler) {
            return;
        }
        var callbackId = message.callbackId;
        handler(message.data, function (responseData) {
            if (callbackId) {
                var text = typeof responseData === 'string' ? responseData : JSON.stringify(responseData);
                doSend({responseId: callbackId, responseData: base64(text)});
            }
        });
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        callPlugin: callPlugin,
        _fetchQueue: _fetchQueue,
        _handleMessageFromObjC: _handleMessageFromObjC
    };
})();
