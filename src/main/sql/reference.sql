-- REFERENCE database: users, account status and the customer credit read by the rules.
CREATE TABLE IF NOT EXISTS tuser (
	userid VARCHAR(20),
	supervisor VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS taccstatus (
	custcode VARCHAR(20),
	account VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS tcustcredit (
	customer INT,
	creditline DECIMAL(15,2)
);

-- Demo users for CustChainTeam.main (default user demo1): demo0 heads demo1, who heads demo2 and
-- demo3; demo2 heads demo4.
DELETE FROM tuser WHERE userid IN ('demo0', 'demo1', 'demo2', 'demo3', 'demo4');
INSERT INTO tuser (userid, supervisor) VALUES
	('demo0', NULL), ('demo1', 'demo0'), ('demo2', 'demo1'), ('demo3', 'demo1'), ('demo4', 'demo2');
