package com.calldorado.util.third_party;

/**
 * The host app's own cleaner for its third-party data, handed to Calldorado.setDeleteMyData and
 * kept on CalldoradoApplication.
 */
public interface CalldoradoThirdPartyCleaner
{
}
