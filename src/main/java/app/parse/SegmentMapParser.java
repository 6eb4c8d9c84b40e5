/*
 * Parses a delimited string into an immutable map from path keys to SegmentType, reading nested
 * segments recursively. parse calls parseSegment in a loop at the top level. Each call pushes its
 * segment onto a scope deque and records a key when the segment ends in '!', '?', ':' or ','. It
 * then descends into child segments until a '?' or ',' closes the level.
 */
package app.parse;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;

import java.util.Deque;

abstract class SegmentMapParser {

  private static final Joiner joiner = Joiner.on("");

  /**
   * Returns how many characters were consumed, including the closing delimiter, and callers add
   * this to their position; '&' records no key but still opens child segments.
   */
  private static int parseSegment(
      Deque<CharSequence> scope,
      CharSequence source,
      int offset,
      ImmutableMap.Builder<String, SegmentType> result) {

    int limit = source.length();
    int i = offset;
    char ch = 0;

    for (; i < limit; i++) {
      ch = source.charAt(i);
      if (ch == '&' || ch == '?' || ch == '!' || ch == ':' || ch == ',') {
        break;
      }
    }

    // Segments are pushed reversed and the deque iterates newest first, so the joined key is the
    // reversed full path: a child 'cd' under a parent 'ab' yields 'dcba'.
    scope.push(reverse(source.subSequence(offset, i)));

    if (ch == '!' || ch == '?' || ch == ':' || ch == ',') {
      String k = joiner.join(scope);
      // An empty key is skipped rather than stored.
      if (k.length() > 0) {
        result.put(k, SegmentType.fromCode(ch));
      }
    }

    i++;

    // '?' 和 ',' 结束当前层级，其余分隔符继续解析子节点
    if (ch != '?' && ch != ',') {
      while (i < limit) {
        i += parseSegment(scope, source, i, result);
        if (source.charAt(i) == '?' || source.charAt(i) == ',') {
          i++;
          break;
        }
      }
    }

    scope.pop();

    return i - offset;
  }

  
  static ImmutableMap parse(CharSequence source) {
    ImmutableMap.Builder result = ImmutableMap.builder();
    int limit = source.length();
    int offset = 0;

    while (offset < limit) {
      offset += parseSegment(Queues.newArrayDeque(), source, offset, result);
    }

    return result.build();
  }

  private static CharSequence reverse(CharSequence source) {
    return new StringBuilder(source).reverse();
  }
}
