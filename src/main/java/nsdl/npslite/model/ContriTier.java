/*
 * Declares no fields or methods, so instances carry no data.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class ContriTier {
}
