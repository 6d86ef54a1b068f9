package com.sollaro.android.rnews.customcomponents;

/**
 * Declares no members or constructors, so it carries no behaviour.
 */
public final class TTFragment$$ExternalSyntheticBackport0 {
}
