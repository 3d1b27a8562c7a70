/*
 * Gathers up to ten configuration sections, each paired with an int response code. Setting a
 * section resets its response to -1, and the matching response setter records a result afterwards.
 * checkError is true while any non-null section has a response other than 0, so a section counts
 * as done only once its response is set to 0. Sections left null are ignored, and response fields
 * start at 0.
 */
package com.belsaro.leader.data;

public class LeaderConfig {
    private LeaderOptionsTable leaderOptionsTable;
    private ExceptionsTableList exceptionsTables;
    private TimePeriodList timePeriods;
    private LockPropertiesList locksProperties;
    private UserStatusList usersStatus;
    private CombinationConfig combinations;
    private LanguageConfig firstLanguageConfig;
    private LanguageConfig secondLanguageConfig;
    private DstConfig dstConfig;
    private FactoryReset factoryReset;

    /**
     * Each response below is 0 by default, is reset to -1 when its section is assigned, and is
     * read by checkError only while that section is non-null.
     */
    private int optionsResponse;
    private int exceptionsResponse;
    private int timePeriodsResponse;
    private int locksPropertiesResponse;
    private int usersStatusResponse;
    private int combinationsResponse;
    private int firstLanguageResponse;
    private int secondLanguageResponse;
    private int dstResponse;
    private int factoryResetResponse;

    public LeaderOptionsTable getLeaderOptionsTable() {
        return leaderOptionsTable;
    }

    /**
     * Marks the options section pending. After this, checkError stays true until
     * setOptionsResponse(0) is called.
     */
    public void setLeaderOptionsTable(LeaderOptionsTable leaderOptionsTable) {
        optionsResponse = -1;
        this.leaderOptionsTable = leaderOptionsTable;
    }

    public ExceptionsTableList getExceptionsTables() {
        return exceptionsTables;
    }

    /**
     * Follows the same pattern: the section stays an error until setExceptionsResponse(0).
     * Assigning null also resets the code, but checkError then skips the section.
     */
    public void setExceptionsTables(ExceptionsTableList exceptionsTables) {
        exceptionsResponse = -1;
        this.exceptionsTables = exceptionsTables;
    }

    public TimePeriodList getTimePeriods() {
        return timePeriods;
    }

    public void setTimePeriods(TimePeriodList timePeriods) {
        timePeriodsResponse = -1;
        this.timePeriods = timePeriods;
    }

    public LockPropertiesList getLocksProperties() {
        return locksProperties;
    }

    public void setLocksProperties(LockPropertiesList locksProperties) {
        locksPropertiesResponse = -1;
        this.locksProperties = locksProperties;
    }

    public UserStatusList getUsersStatus() {
        return usersStatus;
    }

    public void setUsersStatus(UserStatusList usersStatus) {
        usersStatusResponse = -1;
        this.usersStatus = usersStatus;
    }

    public CombinationConfig getCombinations() {
        return combinations;
    }

    public void setCombinations(CombinationConfig combinations) {
        combinationsResponse = -1;
        this.combinations = combinations;
    }

    public DstConfig getDstConfig() {
        return dstConfig;
    }

    public void setDstConfig(DstConfig dstConfig) {
        dstResponse = -1;
        this.dstConfig = dstConfig;
    }

    public LanguageConfig getFirstLanguageConfig() {
        return firstLanguageConfig;
    }

    public void setFirstLanguageConfig(LanguageConfig firstLanguageConfig) {
        firstLanguageResponse = -1;
        this.firstLanguageConfig = firstLanguageConfig;
    }

    public LanguageConfig getSecondLanguageConfig() {
        return secondLanguageConfig;
    }

    public void setSecondLanguageConfig(LanguageConfig secondLanguageConfig) {
        secondLanguageResponse = -1;
        this.secondLanguageConfig = secondLanguageConfig;
    }

    public int getOptionsResponse() {
        return optionsResponse;
    }

    /**
     * A response set before its section would be overwritten by the later section setter's -1, so
     * the order of calls matters.
     */
    public void setOptionsResponse(int optionsResponse) {
        this.optionsResponse = optionsResponse;
    }

    public int getExceptionsResponse() {
        return exceptionsResponse;
    }

    public void setExceptionsResponse(int exceptionsResponse) {
        this.exceptionsResponse = exceptionsResponse;
    }

    public int getTimePeriodsResponse() {
        return timePeriodsResponse;
    }

    public void setTimePeriodsResponse(int timePeriodsResponse) {
        this.timePeriodsResponse = timePeriodsResponse;
    }

    public int getLocksPropertiesResponse() {
        return locksPropertiesResponse;
    }

    public void setLocksPropertiesResponse(int locksPropertiesResponse) {
        this.locksPropertiesResponse = locksPropertiesResponse;
    }

    public int getUsersStatusResponse() {
        return usersStatusResponse;
    }

    public void setUsersStatusResponse(int usersStatusResponse) {
        this.usersStatusResponse = usersStatusResponse;
    }

    public int getCombinationsResponse() {
        return combinationsResponse;
    }

    public void setCombinationsResponse(int combinationsResponse) {
        this.combinationsResponse = combinationsResponse;
    }

    public int getFirstLanguageResponse() {
        return firstLanguageResponse;
    }

    public void setFirstLanguageResponse(int firstLanguageResponse) {
        this.firstLanguageResponse = firstLanguageResponse;
    }

    public int getSecondLanguageResponse() {
        return secondLanguageResponse;
    }

    public void setSecondLanguageResponse(int secondLanguageResponse) {
        this.secondLanguageResponse = secondLanguageResponse;
    }

    public int getDstResponse() {
        return dstResponse;
    }

    public void setDstResponse(int dstResponse) {
        this.dstResponse = dstResponse;
    }

    public FactoryReset getFactoryReset() {
        return factoryReset;
    }

    /**
     * Takes part in checkError like the other sections, so a factory reset needs
     * setFactoryResetResponse(0) afterwards.
     */
    public void setFactoryReset(FactoryReset factoryReset) {
        factoryResetResponse = -1;
        this.factoryReset = factoryReset;
    }

    public int getFactoryResetResponse() {
        return factoryResetResponse;
    }

    public void setFactoryResetResponse(int factoryResetResponse) {
        this.factoryResetResponse = factoryResetResponse;
    }

    /**
     * Checks the sections in a fixed order and returns on the first that is non-null with a
     * nonzero response. For example, options set with response 0 and DST set with response -1
     * gives true. All sections null gives false.
     */
    public boolean checkError() {
        if ((leaderOptionsTable != null) && (optionsResponse != 0)) return true;
        if ((exceptionsTables != null) && (exceptionsResponse != 0)) return true;
        if ((timePeriods != null) && (timePeriodsResponse != 0)) return true;
        if ((locksProperties != null) && (locksPropertiesResponse != 0)) return true;
        if ((usersStatus != null) && (usersStatusResponse != 0)) return true;
        if ((combinations != null) && (combinationsResponse != 0)) return true;
        if ((firstLanguageConfig != null) && (firstLanguageResponse != 0)) return true;
        if ((secondLanguageConfig != null) && (secondLanguageResponse != 0)) return true;
        if ((dstConfig != null) && (dstResponse != 0)) return true;
        if ((factoryReset != null) && (factoryResetResponse != 0)) return true;
        return false;
    }
}
