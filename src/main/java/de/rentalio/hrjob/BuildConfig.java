package de.rentalio.hrjob;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.rentalio.etransfer";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.7";
  public static final int VERSION_CODE = 2013000003;
  // Fields from build type: release
  public static final String HOST = "https://service.hrportal.example/app/interface/index.php";
}
