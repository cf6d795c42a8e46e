// Stand-in for the Weibo SDK's ImageObject: the image part of a Weibo share, given by its file path.
package com.sina.weibo.sdk.api;

public class ImageObject {

    public String imagePath;
}
