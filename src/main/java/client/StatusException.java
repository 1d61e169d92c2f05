/*
 * Checked exception holding a Status. Its message joins status.h and status.i with ": ", using an
 * empty string when i is null.
 */
package client;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
   public final Status status;

   public StatusException(Status status) {
      super(status.h + ": " + (status.i == null ? "" : status.i));
      this.status = status;
   }
}
