/* Stand-in for libwtecdh (the sign-in SDK's ECDH library, loaded before WtLoginManager): nothing to export. */
int wtecdh_stub;
