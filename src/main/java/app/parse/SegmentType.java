package app.parse;

/**
 * The two kinds of segment SegmentMapParser reads. Each has a code that goes on into the segment's
 * children and a code that ends the current level.
 */
public enum SegmentType {

  REGISTRY('!', '?'),

  PRIVATE(':', ',');

  private final char innerNodeCode;

  private final char leafNodeCode;

  SegmentType(char innerNodeCode, char leafNodeCode) {
    this.innerNodeCode = innerNodeCode;
    this.leafNodeCode = leafNodeCode;
  }

  static SegmentType fromCode(char code) {
    for (SegmentType value : values()) {
      if (value.innerNodeCode == code || value.leafNodeCode == code) {
        return value;
      }
    }
    throw new IllegalArgumentException("No SegmentType for the code: " + code);
  }
}
