package com.calldorado.util.third_party;

/**
 * The host app's cleaner for its own third-party data, handed over through
 * Calldorado.setDeleteMyData and kept on CalldoradoApplication.
 */
public interface CalldoradoThirdPartyCleaner {
}
