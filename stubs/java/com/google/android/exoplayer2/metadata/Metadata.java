// Stand-in for ExoPlayer 2.9's Metadata (that API is not served): no members are read.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
