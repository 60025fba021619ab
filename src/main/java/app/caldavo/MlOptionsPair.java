/*
 * Holds a pair of option objects, fixed at construction in two final fields.
 */
package app.caldavo;

import com.google.android.gms.internal.firebase_ml.d4_2;
import com.google.android.gms.internal.firebase_ml.e4_2;

public class MlOptionsPair {

    private final d4_2 firstOptions;
    private final e4_2 secondOptions;

    public MlOptionsPair(d4_2 firstOptions, e4_2 secondOptions) {
        this.firstOptions = firstOptions;
        this.secondOptions = secondOptions;
    }
}
