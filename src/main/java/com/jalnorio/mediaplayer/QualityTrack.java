/*
 * Holds one quality level's URL, dimensions, segments and size, and turns its quality code into an
 * uppercase display label, with fixed labels for a few codes.
 */
package com.jalnorio.mediaplayer;

class QualityTrack {
  String url;
  String qualityCode;
  int width;
  int height;
  MediaSegment[] streams;
  long size;

  String getLabel() {
    switch (qualityCode.toUpperCase()) {
      case "OP":
      case "0P":
        return "音频";
      default:
        return qualityCode.toUpperCase();
      case "ORI":
        return "原画";
    }
  }
}
