package com.weldemex.kuozhi.imserver.ui.listener;

/**
 * What listens to the message list's controller; the list names it, no member is called yet.
 */
public interface MessageControllerListener {
}
