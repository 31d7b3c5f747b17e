/* Stand-in for libTRAE_QT (the audio base library NativeMethodJNI loads before libAudioEngine):
   nothing to export; the JNI calls are in AudioEngine.c. */
int TRAE_QT_stub;
