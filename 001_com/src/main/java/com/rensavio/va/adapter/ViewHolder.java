/*
 * Caches an invite row's views so bindView skips repeated lookups.
 */
package com.rensavio.va.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView nameView;
	TextView infoView;
	ImageView ignoreButton;
	ImageView inviteButton;
}
