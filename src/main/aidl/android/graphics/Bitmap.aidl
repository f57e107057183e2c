// The framework's parcelable declaration, which aidl needs to see Bitmap in GNAccountInterface.
package android.graphics;

parcelable Bitmap;
