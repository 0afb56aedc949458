/*
 * Holds the on-screen edges, in view pixels, of one ZoomImageView's transformed image.
 */
package com.dalralio.playingshangzhi.widget;

class ImageBounds {

	float left;

	float top;

	float right;

	float bottom;

	/** 所属的ZoomImageView */
	final ZoomImageView owner;

	ImageBounds(ZoomImageView owner) {
		this.owner = owner;
	}
}
