/*
 * Checks a component's contents, returning a ValidationError, or null when valid.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ValidationError;

public interface KvpUiValidator
{
    ValidationError validate(KvpUiComponent source)
        throws Exception;
}
