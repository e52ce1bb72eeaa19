/*
 * Abstract CoroutineBase marked SealedMarker; its public constructor taking a
 * DefaultConstructorMarker only delegates to the private no-argument one.
 */
package app.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import coroutines.SealedMarker;
import coroutines.CoroutineBase;

public abstract class SealedCoroutineBase extends CoroutineBase implements SealedMarker {
    private SealedCoroutineBase() {
    }

    public /* synthetic */ SealedCoroutineBase(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
