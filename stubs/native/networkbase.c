/* Stand-in for libnetworkbase (the base library libwnsnetwork links against): nothing to export. */
int networkbase_stub;
