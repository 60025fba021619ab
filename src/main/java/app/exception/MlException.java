/*
 * A Firebase exception that carries an integer error code, which must be non-zero, and a message,
 * which must not be empty. Both constructors check these values before storing the code, and the
 * second constructor also keeps a cause.
 */
package app.exception;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseException;

public class MlException extends FirebaseException {

    private final int errorCode;

    public MlException(String message, int errorCode) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        // A zero code fails checkArgument, so the constructor throws before the code is stored.
        Preconditions.checkArgument(errorCode != 0, "A FirebaseMLException should never be thrown for OK");
        this.errorCode = errorCode;
    }

    public MlException(String message, int errorCode, Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        Preconditions.checkArgument(errorCode != 0, "A FirebaseMLException should never be thrown for OK");
        this.errorCode = errorCode;
    }
}
