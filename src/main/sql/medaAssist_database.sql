-- The tables of assets/medaAssist_database, which Splash copies on first run. Remake the asset with:
--   rm -f src/main/assets/medaAssist_database && sqlite3 src/main/assets/medaAssist_database < src/main/sql/medaAssist_database.sql
-- Columns stand in the order the code reads them by position.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE passcode (userName TEXT PRIMARY KEY, passcodeValue TEXT, flage TEXT);
CREATE TABLE newsTimeStamp (userId TEXT, timestamp TEXT);
CREATE TABLE newHightlight (userId TEXT, title TEXT, status TEXT, newsId TEXT);
CREATE TABLE PushNotification (userId TEXT, status TEXT);
CREATE TABLE news (userId TEXT, id TEXT, title TEXT, details TEXT, date_added TEXT, status TEXT,
  news_order TEXT, is_deleted TEXT, company_id TEXT, image TEXT);
CREATE TABLE ecommerce (id TEXT, des TEXT, promocode TEXT, dataAdd TEXT, websiteName TEXT, isDelete TEXT,
  image BLOB, price TEXT);
-- userselected_medList is stored in key order: every read of one patient's medicines gives them in
-- the same (name) order, as ProfileHome pairs its reads by row.
CREATE TABLE userselected_medList (medName TEXT, updateMedicineId TEXT, accountId TEXT, userName TEXT,
  status TEXT, drugUses TEXT, is_user_added TEXT, PRIMARY KEY(accountId, userName, medName)) WITHOUT ROWID;
CREATE TABLE medicine (id INTEGER PRIMARY KEY, dataAdded TEXT, name TEXT, isDelete TEXT);
CREATE TABLE medicine_timeStamp (timestamp TEXT);
CREATE TABLE patientData (patient_id TEXT PRIMARY KEY, user_id TEXT, patient_name TEXT, patient_image_url TEXT,
  patient_color_code TEXT, patient_allergies TEXT, doctor_name TEXT, doctor_phone TEXT, pharmacy_name TEXT,
  pharmacy_phone TEXT, emergency_name TEXT, emergency_phone TEXT, additional_info TEXT, date_added TEXT,
  pharmacy_id TEXT, doctor_id TEXT);
CREATE TABLE socialLink (facebook TEXT, twitter TEXT);
CREATE TABLE finduscompany (company_id TEXT, name TEXT, date_added TEXT, is_active TEXT,
  company_icon_image TEXT, feedback_question_status TEXT);
CREATE TABLE userLoginData (userZip TEXT, userName TEXT, textAlert TEXT, deviceToken TEXT, deviceType TEXT,
  soutAlert TEXT, userPassword TEXT, deviceId TEXT, userId TEXT, userEmail TEXT, findUs TEXT, badgeAlert TEXT,
  userCompany TEXT);
CREATE TABLE events (event_id TEXT, event_title TEXT, event_description TEXT, event_date_added INTEGER,
  event_is_active TEXT, event_is_deleted TEXT, company_id TEXT);
CREATE TABLE hospitals (hospital_id TEXT, hospital_name TEXT, hospital_phone TEXT, hospital_date_added TEXT,
  hospital_is_active TEXT, hospital_is_deleted TEXT, hospital_image TEXT, company_id TEXT);
CREATE TABLE doctors (doctor_id TEXT, doctor_name TEXT, doctor_phone TEXT, doctor_date_added TEXT,
  doctor_is_active TEXT, doctor_is_deleted TEXT, doctor_image TEXT, company_id TEXT, hospital_id TEXT);
CREATE TABLE web_links (weblink_id TEXT, weblink_url TEXT, weblink_date_added TEXT, weblink_is_active TEXT,
  weblink_is_deleted TEXT, company_id TEXT);
CREATE TABLE timestamps (table_name TEXT PRIMARY KEY, timestamp TEXT);
INSERT INTO timestamps VALUES ('events','0'), ('hospitals','0'), ('doctors','0'), ('web_links','0'),
  ('donation','0'), ('volunteer_data','0'), ('feedback_ques','0'), ('location','0'), ('profile_icons','0');
CREATE TABLE volunteer_data (id TEXT, description TEXT, date_added TEXT, company_id TEXT);
CREATE TABLE donation (donation_id TEXT, donation_desc TEXT, donation_url TEXT, company_id TEXT);
CREATE TABLE feedback_ques (feedback_ques_id TEXT, question TEXT, question_type TEXT, date_added TEXT,
  status TEXT, question_order INTEGER, company_id TEXT);
CREATE TABLE feedback_ques_options (option_id TEXT, question_id TEXT, answer TEXT);
CREATE TABLE location (location_id TEXT, location_name TEXT, company_id TEXT);
CREATE TABLE feedback_check (is_form_submit TEXT, user_id TEXT, company_id TEXT);
CREATE TABLE profile_icon (icon_id TEXT, date_added TEXT, icon_order INTEGER, image TEXT, company_id TEXT);
CREATE TABLE pharmacist_direct (pharmacist_direct_status TEXT, details TEXT, question TEXT,
  question_is_active TEXT, response TEXT DEFAULT '', user_id TEXT);
INSERT INTO medicine (id, dataAdded, name, isDelete) VALUES
  (1, '0', 'Acetaminophen', '0'), (2, '0', 'Amlodipine', '0'), (3, '0', 'Amoxicillin', '0'),
  (4, '0', 'Atorvastatin', '0'), (5, '0', 'Ibuprofen', '0'), (6, '0', 'Levothyroxine', '0'),
  (7, '0', 'Lisinopril', '0'), (8, '0', 'Metformin', '0'), (9, '0', 'Omeprazole', '0'),
  (10, '0', 'Simvastatin', '0');
PRAGMA user_version = 3;
