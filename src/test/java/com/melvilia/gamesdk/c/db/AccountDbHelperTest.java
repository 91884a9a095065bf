package com.melvilia.gamesdk.c.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.FileUtil;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDbHelperTest extends SdkTestBase {

    /**
     * newInstance is called on each use. resetSdk clears the instance between tests.
     */
    private AccountDbHelper db() {
        return AccountDbHelper.newInstance(app);
    }

    private void save(String uid, String name, String pwd, String phone) throws InterruptedException {
        DyUserInfo user = DyUserInfo.getUserInfo();
        // The same shape as a login reply. The token is "tk" plus the uid, so uid "1" gets "tk1".
        user.updateUserInfoWithJson("{\"data\":{\"uid\":\"" + uid + "\",\"access_token\":\"tk" + uid + "\"}}");
        user.setUsername(name);
        user.setPassword(pwd);
        user.setPhoneNum(phone);
        db().saveOrUpdate(user);
        Thread.sleep(2); // updateTime orders the accounts
    }

    @Test
    public void saveFindLatestAndDelete() throws Exception {
        save("1", "alice", "pw1", "13800000001");
        save("2", "bob", "pw2", null);
        List<RecentAccount> all = db().findAll(null);
        assertEquals(2, all.size());
        // findAll lists accounts newest first, so bob, saved later, comes first.
        assertEquals("bob", all.get(0).getUsername());
        assertEquals("pw1", all.get(1).getPassword());
        assertEquals("tk1", all.get(1).getAccess_token());
        assertEquals("bob", db().findLastOne().getUsername());

        // Only accounts with a phone number are listed. Bob's null phone leaves him out.
        List<RecentAccount> byTel = db().findAllByTel(null);
        assertEquals(1, byTel.size());
        assertEquals("13800000001", byTel.get(0).getPhoneNum());

        // Deleting also removes the account from the backup database, which then holds only alice.
        db().delete(all.get(0));
        assertEquals("alice", db().findLastOne().getUsername());
        assertEquals(1, SecondAccountDbHelper.newInstance(app).findAll(null).size());
    }

    @Test
    public void storedPhoneStaysWhenALaterLoginHasNone() throws Exception {
        save("1", "alice", "pw1", "13800000001");
        // An empty phone number on a later save keeps the stored number.
        save("1", "alice", "pw1", "");
        assertEquals("13800000001", db().findAllByTel(null).get(0).getPhoneNum());
    }

    @Test
    public void temporaryPasswordDoesNotReplaceTheStoredOne() throws Exception {
        save("1", "alice", "pw1", null);
        // A temporary password leaves the stored password unchanged.
        save("1", "alice", CommonUtils.temporaryPassword(), null);
        assertEquals("pw1", db().findLastOne().getPassword());
    }

    @Test
    public void copyFromBackupRestoresAccountsLostInTheMainDb() throws Exception {
        save("1", "alice", "pw1", null);
        // The rows are removed from the main database only, so the backup copy stays.
        DbHelper.newInstance(app).getWritableDatabase().delete(AccountDbHelper.TABLE_NAME, null, null);
        assertNull(db().findLastOne());
        db().copyFromSecondDb();
        assertEquals("alice", db().findLastOne().getUsername());
        assertEquals("pw1", db().findLastOne().getPassword());
    }

    @Test
    public void passwordResetByPhoneReachesBothDatabases() throws Exception {
        save("1", "alice", "pw1", "13800000001");
        save("2", "bob", "pw2", "13800000002");
        db().updatePwdByPhone("13800000001", "newpw");
        // Both lists run newest first: bob with "pw2", then alice with the new password.
        for (List<RecentAccount> list : List.of(db().findAll(null), SecondAccountDbHelper.newInstance(app).findAll(null))) {
            assertEquals("pw2", list.get(0).getPassword());
            assertEquals("newpw", list.get(1).getPassword());
        }
    }

    @Test
    public void recentAccountsFile() {
        CommonUtils.writeRecentAccountString(app, "alice", "pw1");
        CommonUtils.writeRecentAccountString(app, "bob", "pw2");
        // Writing a name that is already listed moves it to the front and adds no second entry.
        // Three writes give two accounts.
        CommonUtils.writeRecentAccountString(app, "alice", "pw3");
        List<RecentAccount> list = CommonUtils.getRecentAccountList(app);
        assertEquals(2, list.size());
        assertEquals("alice", list.get(0).getUsername());
        // The file must not hold the passwords as they were passed in.
        assertFalse(FileUtil.readString(PathUtils.getPublicFilePath(app) + "game_sdk_u.mark", "utf-8").contains("pw"));

        CommonUtils.deleteAccountFromFile(app, "bob");
        list = CommonUtils.getRecentAccountList(app);
        assertEquals(1, list.size());
        assertTrue("alice".equals(list.get(0).getUsername()));
    }
}
