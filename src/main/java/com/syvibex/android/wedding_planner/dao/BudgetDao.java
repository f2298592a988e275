/*
 * Singleton that removes locally stored budget rows: delUnusedRecord deletes payment records of
 * user C.USER_ID whose BudgetId is -1, and payment items modified by C.USER_NAME whose Status is
 * 3.
 */
package com.syvibex.android.wedding_planner.dao;

import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.WeddingPaymentBean;
import com.syvibex.android.wedding_planner.module.WeddingPaymentItemBean;
import com.syvibex.android.wedding_planner.util.C;

public class BudgetDao {
	protected final String TAG = getClass().getSimpleName();
	static BudgetDao budgetDao;
	// 单引号转义，防止拼接SQL出错
	private String sqlBudget = "userId like '" + String.valueOf(C.USER_ID).replace("'", "''") + "' and BudgetId =-1";
	private String sqlBudgetItem = "ModifiedBy like '" + String.valueOf(C.USER_NAME).replace("'", "''") + "' and Status =3";
	
	
	public static BudgetDao getInstances(){
		if (budgetDao==null)
			budgetDao=new BudgetDao();
		return budgetDao;
	}
	/** 清除数据库中无用的数据 */
	public void delUnusedRecord(){
		// Both where clauses were fixed when this single instance was created, so they use the
		// C.USER_ID and C.USER_NAME values of that moment.
		FinalManager.getInstance().getFinalDBObj().deleteByWhere(WeddingPaymentBean.class, sqlBudget);
		FinalManager.getInstance().getFinalDBObj().deleteByWhere(WeddingPaymentItemBean.class, sqlBudgetItem);
	}
}
