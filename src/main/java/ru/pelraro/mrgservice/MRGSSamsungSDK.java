/*
 * Reads the SamsungBilling options: enabled only for the exact string "true", and the operation
 * mode as an integer.
 */
package ru.pelraro.mrgservice;

class MRGSSamsungSDK extends MRGSExternalSDK {
    @Override
    String getSdkName() { return "SamsungBilling"; }

    boolean isEnable() { return "true".equals(getParam("enable")); }

    /** The IAP operation mode; production (0) when absent. */
    int getOperationMode() {
        String mode = getParam("operationMode");
        // A mode that is not a number throws NumberFormatException to the caller.
        return mode == null ? 0 : Integer.parseInt(mode);
    }
}
