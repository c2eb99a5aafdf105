/*
 * Receives the consent result: "COMPLETE" on success, or the error message.
 */
package com.mivorio.dev540689.app521846.AdManager.ConsentManager;

public interface ConsentStatus {


    void ConsentSuccessfully(String completed);

    void ConsentError(String error);
}
