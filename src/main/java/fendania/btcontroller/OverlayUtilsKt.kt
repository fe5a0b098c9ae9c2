package fendania.btcontroller

/**
 * Top-level, so every class in the package can log under this one tag.
 */
internal val TAG = OverlayUtils::class.java.simpleName
