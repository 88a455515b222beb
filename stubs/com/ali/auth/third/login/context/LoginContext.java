// Stand-in for the Alibaba account SDK login context (sign-in service; not rebuilt).
package com.ali.auth.third.login.context;

import com.ali.auth.third.core.service.impl.CredentialManager;

public class LoginContext {
    public static CredentialManager credentialService = CredentialManager.INSTANCE;
}
