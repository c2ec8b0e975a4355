package com.ralvotec.videoringtone;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener whose access lets CallerService read the active media sessions, through
 * which it answers a call.
 */
public class NLService extends NotificationListenerService {
}
