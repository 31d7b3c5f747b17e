/*
 * Holds one segment of an animated value, from a start value at a start frame to an end value at
 * an end frame, with the interpolator that shapes the change, and parses such segments from JSON.
 * The list parse reads the "k" entry and hands each element to the single parse, which reads
 * either one plain value or a full keyframe object. setEndFrames then sets each keyframe's
 * endFrame to the next keyframe's startFrame. Progress bounds are computed lazily from the frames
 * and the composition and cached in startProgress and endProgress. Bezier interpolators are shared
 * through a static weak-reference cache keyed by a value computed from the control points.
 */
package com.airbnb.lottie.a;

import android.graphics.PointF;
import android.os.Build;
import android.support.v4.util.l;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.c.b;
import com.airbnb.lottie.c.e;
import com.airbnb.lottie.c.f;
import com.airbnb.lottie.model.a.m;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A single keyframe.
 */
public class Keyframe<T> {
  /**
   * One shared instance serves hold keyframes and keyframes that lack one or both control points.
   */
  private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
  private final LottieComposition composition;
  public final T startValue;
  public final T endValue;
  public final Interpolator interpolator;
  public final float startFrame;
  /**
   * Mutable because the parser leaves it null and setEndFrames fills it from the following
   * keyframe; the last keyframe of a list keeps null.
   */
  public Float endFrame;

  /**
   * Float.MIN_VALUE marks a progress not yet computed; the getters replace it on their first call.
   */
  private float startProgress = Float.MIN_VALUE;
  private float endProgress = Float.MIN_VALUE;

  /**
   * The parser sets spatialInTangent from the "to" key and spatialOutTangent from the "ti" key;
   * non-animated keyframes leave both null.
   */
  public PointF spatialInTangent = null;
  public PointF spatialOutTangent = null;

  public Keyframe(LottieComposition composition, T startValue, T endValue,
      Interpolator interpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Non-animated keyframe.
   */
  public Keyframe(T value) {
    // With no composition, getStartProgress returns 0 and getEndProgress returns 1, so this
    // keyframe contains every progress from 0 up to but not including 1.
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      // Worked example: with composition.h at 10 and composition.b() at 100, a startFrame of 60
      // gives (60 - 10) / 100 = 0.5.
      startProgress = (startFrame - composition.h)
          / composition.b();
    }
    return startProgress;
  }

  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      // A null endFrame, as on the last keyframe of a parsed list, ends at progress 1.
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        // Adds the frame span, divided by the same composition.b(), to the start progress;
        // startFrame 60, endFrame 80, h 10 and b() 100 give 0.5 + 20 / 100 = 0.7.
        float startProgress = getStartProgress();
        float durationFrames = endFrame - startFrame;
        float durationProgress = durationFrames / composition.b();
        endProgress = startProgress + durationProgress;
      }
    }
    return endProgress;
  }

  /**
   * Whether this keyframe has no interpolator.
   */
  public boolean isHold() {
    // True only when the interpolator is null, as the single-value constructor sets it; parsed
    // hold keyframes get the linear interpolator and a copied start value instead.
    return interpolator == null;
  }

  public boolean containsProgress(float progress) {
    // Half-open range, so a progress equal to one keyframe's end belongs to the next keyframe that
    // starts there.
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  @Override public String toString() {
    return "Keyframe{" + "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }

  public static class KeyframeParser {

    /**
     * Maps a control-point key to a weakly held interpolator, so equal curves share one object
     * while it is still referenced elsewhere; created lazily and guarded by the KeyframeParser
     * class lock.
     */
    private static l<WeakReference<Interpolator>> pathInterpolatorCache;

    private static WeakReference<Interpolator> getInterpolator(int hash) {
      synchronized (KeyframeParser.class) {
        if (pathInterpolatorCache == null) {
          pathInterpolatorCache = new l<>();
        }

        return pathInterpolatorCache.a(hash, null);
      }
    }

    private static void putInterpolator(int hash, WeakReference<Interpolator> interpolator) {
      synchronized (KeyframeParser.class) {
        // Relies on getInterpolator having run first, since that is where the cache is created.
        pathInterpolatorCache.b(hash, interpolator);
      }
    }

    private KeyframeParser() {}

    public static <T> Keyframe<T> parse(JsonReader reader, LottieComposition composition,
        float scale, m.a_2<T> valueFactory, boolean animated) throws IOException {
      // Animated data is a keyframe object; otherwise the reader sits on a bare value that becomes
      // a keyframe with equal start and end.
      if (animated) {
        return parseKeyframe(composition, reader, scale, valueFactory);
      } else {
        return new Keyframe<>(valueFactory.a(reader, scale));
      }
    }

    /**
     * Parses a single animated keyframe object.
     */
    private static <T> Keyframe<T> parseKeyframe(LottieComposition composition, JsonReader reader,
        float scale, m.a_2<T> valueFactory) throws IOException {
      // Defaults used when a key is absent: frame 0, no values, no control points, not a hold.
      float startFrame = 0f;

      PointF cp1 = null;
      PointF cp2 = null;
      boolean hold = false;

      T startValue = null;
      T endValue = null;

      Interpolator interpolator = null;

      PointF pathCp1 = null;
      PointF pathCp2 = null;

      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "t":
            startFrame = (float) reader.nextDouble();
            break;
          case "s":
            startValue = valueFactory.a(reader, scale);
            break;
          case "e":
            endValue = valueFactory.a(reader, scale);
            break;
          case "o":
            cp1 = b.b(reader, scale);
            break;
          case "i":
            cp2 = b.b(reader, scale);
            break;
          case "h":
            hold = reader.nextInt() == 1;
            break;
          case "to":
            pathCp1 = b.b(reader, scale);
            break;
          case "ti":
            pathCp2 = b.b(reader, scale);
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();

      // A hold keeps the start value for the whole segment, so the end value is overwritten with
      // it.
      if (hold) {
        interpolator = LINEAR_INTERPOLATOR;
        endValue = startValue;
      } else if (cp1 != null && cp2 != null) {
        // Each coordinate goes through e.a with x bounds of plus or minus scale and y bounds of
        // plus or minus 100 before the cache key is computed, so the key and the built curve use
        // the same values.
        cp1.x = e.a(cp1.x, -scale, scale);
        cp1.y = e.a(cp1.y, -100, 100);
        cp2.x = e.a(cp2.x, -scale, scale);
        cp2.y = e.a(cp2.y, -100, 100);
        int hash = f.a(cp1.x, cp1.y, cp2.x, cp2.y);
        WeakReference<Interpolator> interpolatorRef = getInterpolator(hash);
        if (interpolatorRef != null) {
          interpolator = interpolatorRef.get();
        }
        // A new curve is built when the key was never cached or its weak reference has been
        // cleared; each coordinate is divided by scale first.
        if (interpolatorRef == null || interpolator == null) {
          float control1X = cp1.x / scale;
          float control1Y = cp1.y / scale;
          float control2X = cp2.x / scale;
          float control2Y = cp2.y / scale;
          // PathInterpolator needs API 21; older versions get android.support.v4.view.b.e built
          // from the same four values.
          if (Build.VERSION.SDK_INT >= 21) {
            interpolator = new PathInterpolator(control1X, control1Y, control2X, control2Y);
          } else {
            interpolator = new android.support.v4.view.b.e(control1X, control1Y, control2X, control2Y);
          }
          try {
            putInterpolator(hash, new WeakReference<>(interpolator));
          } catch (ArrayIndexOutOfBoundsException e) {
            // The interpolator is still used when it can't be cached.
          }
        }
      } else {
        interpolator = LINEAR_INTERPOLATOR;
      }

      // endFrame is null here; the list parse fills it through setEndFrames.
      Keyframe<T> keyframe =
          new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
      keyframe.spatialInTangent = pathCp1;
      keyframe.spatialOutTangent = pathCp2;
      return keyframe;
    }

    public static <T> List<Keyframe<T>> parse(
        JsonReader reader, LottieComposition composition, float scale, m.a_2<T> valueFactory)
        throws IOException {
      List<Keyframe<T>> keyframes = new ArrayList<>();

      // A string in place of the object is passed to composition.a and yields an empty list,
      // leaving the string unread.
      if (reader.peek() == JsonToken.STRING) {
        composition.a("Lottie doesn't support expressions.");
        return keyframes;
      }

      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.nextName()) {
          case "k":
            // Keyframe values may be objects or arrays. If they are arrays, then it can either
            // be a single value because it is multi dimensional or it is an array of keyframes.
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
              reader.beginArray();
              if (reader.peek() == JsonToken.NUMBER) {
                // Unanimated array of numbers
                keyframes.add(Keyframe.KeyframeParser.parse(reader, composition, scale, valueFactory, false));
              } else {
                // Array of keyframes
                while (reader.hasNext()) {
                  keyframes.add(Keyframe.KeyframeParser.parse(reader, composition, scale, valueFactory, true));
                }
              }
              reader.endArray();
            } else {
              // Single unanimated value
              keyframes.add(Keyframe.KeyframeParser.parse(reader, composition, scale, valueFactory, false));
            }
            break;
          default:
            reader.skipValue();
        }
      }
      reader.endObject();

      // Runs only after every keyframe is read, because each end frame depends on the next
      // keyframe's start.
      setEndFrames(keyframes);

      return keyframes;
    }
  }

  public static void setEndFrames(List<? extends Keyframe<?>> keyframes) {
    // For keyframes starting at 0, 30 and 60, the first two get end frames 30 and 60 and the third
    // keeps null.
    int size = keyframes.size();
    for (int i = 0; i < size - 1; i++) {
      // Each keyframe ends where the next one starts.
      Keyframe<?> keyframe = keyframes.get(i);
      Keyframe<?> nextKeyframe = keyframes.get(i + 1);
      keyframe.endFrame = nextKeyframe.startFrame;
    }

    // A trailing keyframe without a start value is dropped.
    Keyframe<?> lastKeyframe = keyframes.get(size - 1);
    // The check runs after the loop, so a dropped keyframe's startFrame has already become the
    // previous keyframe's endFrame.
    if (lastKeyframe.startValue == null) {
      keyframes.remove(lastKeyframe);
    }
  }
}
