/*
 * Holds the options the app gives under the MyComSupport name in sdkParams.
 */
package ru.pelraro.mrgservice;

class MRGSMyComSupport extends MRGSExternalSDK {
    @Override
    String getSdkName() { return "MyComSupport"; }
}
