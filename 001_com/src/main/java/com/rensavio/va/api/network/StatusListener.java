/*
 * Callbacks for text notices, a per-user boolean result and room text messages.
 */
package com.rensavio.va.api.network;

public interface StatusListener {
public void onNotice(String text);
public void onResult(boolean result,long userId);
public void onMessage(long userId,long roomId,String text);
}
