/*
 * Single-method callback interface that is handed a Result.
 */
package client;

import app.key.Result;

public interface ResultCallback
{
    void onResult(final Result result);
}
